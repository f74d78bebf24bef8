package fenbevex.esia.commons.find_account._1_4_1;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the fenbevex.esia.commons.find_account._1_4_1 package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: fenbevex.esia.commons.find_account._1_4_1
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ESIAFindAccountRequest }
     */
    public ESIAFindAccountRequest createESIAFindAccountRequest() {
        // Each call returns a new, independent instance with all fields unset. No instance is
        // cached or shared between calls.
        return new ESIAFindAccountRequest();
    }

    /**
     * The response starts with both lists null. They are created on first access through their
     * getters.
     */
    public ESIAFindAccountResponse createESIAFindAccountResponse() {
        return new ESIAFindAccountResponse();
    }

    /**
     * Create an instance of {@link Account }
     */
    public Account createAccount() {
        // This returns a new Account, and nothing is added to any response. The caller attaches it
        // through getAccounts().add.
        return new Account();
    }


}
