package fenbevex.esia.commons.rg_register._1_4_1;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the fenbevex.esia.commons.rg_register._1_4_1 package.
 * <p/>
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: fenbevex.esia.commons.rg_register._1_4_1
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ESIARegisterRequest }
     */
    public ESIARegisterRequest createESIARegisterRequest() {
        // Each call returns a new request with every field unset and ra equal to 0. The caller
        // must fill in the required fields before validation will pass.
        return new ESIARegisterRequest();
    }

    /**
     * Create an instance of {@link ESIARegisterResponse }
     */
    public ESIARegisterResponse createESIARegisterResponse() {
        // The new response has a null status, so it fails @NotNull validation until setStatus is
        // called.
        return new ESIARegisterResponse();
    }


}
