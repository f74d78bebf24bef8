/*
 * JAXB registry of factory methods that return new, empty register request and response objects.
 */
package fenbevex.esia.reg_service.register._1_4;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * All fields start null, except ra at zero; getAddresses creates the address list on first
     * call.
     */
    public ESIARegisterRequest createESIARegisterRequest() {
        return new ESIARegisterRequest();
    }

    public ESIARegisterResponse createESIARegisterResponse() {
        return new ESIARegisterResponse();
    }
}
