package fenbevex.esia.reg_service.confirm._1_4;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the fenbevex.esia.reg_service.confirm._1_4 package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: fenbevex.esia.reg_service.confirm._1_4
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ESIAConfirmRequest }
     * 
     */
    public ESIAConfirmRequest createESIAConfirmRequest() {
        // Plain constructor call; all fields start null and ra starts at 0, so required fields
        // must be set before validation passes.
        return new ESIAConfirmRequest();
    }

    /**
     * Create an instance of {@link ESIAConfirmResponse }
     * 
     */
    public ESIAConfirmResponse createESIAConfirmResponse() {
        return new ESIAConfirmResponse();
    }

}
