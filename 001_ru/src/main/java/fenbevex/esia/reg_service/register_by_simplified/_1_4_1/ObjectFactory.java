package fenbevex.esia.reg_service.register_by_simplified._1_4_1;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the fenbevex.esia.reg_service.register_by_simplified._1_4_1 package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: fenbevex.esia.reg_service.register_by_simplified._1_4_1
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ESIARegisterBySimplifiedRequest }
     *
     */
    public ESIARegisterBySimplifiedRequest createESIARegisterBySimplifiedRequest() {
        // Returns a new request with every field unset. The required fields stay null and ra stays
        // 0 until they are set, so a validator applying the @NotNull constraints would reject the
        // object as created.
        return new ESIARegisterBySimplifiedRequest();
    }

    /**
     * Create an instance of {@link ESIARegisterBySimplifiedResponse }
     *
     */
    public ESIARegisterBySimplifiedResponse createESIARegisterBySimplifiedResponse() {
        // Returns a new response whose error list stays null until getErrorStatusInfos is first
        // called.
        return new ESIARegisterBySimplifiedResponse();
    }
}
