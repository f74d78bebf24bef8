package fenbevex.esia.reg_service.register_by_simplified._1_4;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB factory for the request and response root elements in this package's namespace. It has no
 * state, so one instance can be shared.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ESIARegisterBySimplifiedRequest }
     * 
     */
    public ESIARegisterBySimplifiedRequest createESIARegisterBySimplifiedRequest() {
        return new ESIARegisterBySimplifiedRequest();
    }

    /**
     * Create an instance of {@link ESIARegisterBySimplifiedResponse }
     * 
     */
    public ESIARegisterBySimplifiedResponse createESIARegisterBySimplifiedResponse() {
        return new ESIARegisterBySimplifiedResponse();
    }

}
