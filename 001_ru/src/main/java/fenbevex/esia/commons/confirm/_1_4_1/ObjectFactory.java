package fenbevex.esia.commons.confirm._1_4_1;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the fenbevex.esia.commons.confirm._1_4_1 package.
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
     * Create a new ESIAConfirmRequestType instance.
     *
     */
    public ESIAConfirmRequest createESIAConfirmRequest() {
        // JAXB uses this registry to create instances while unmarshalling; the object returned has
        // every field null and ra at 0.
        return new ESIAConfirmRequest();
    }

    /**
     * Create a new ESIAConfirmResponseType instance.
     *
     */
    public ESIAConfirmResponse createESIAConfirmResponse() {
        return new ESIAConfirmResponse();
    }

}
