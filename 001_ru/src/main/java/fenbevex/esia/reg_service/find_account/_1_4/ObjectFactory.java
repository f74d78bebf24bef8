package fenbevex.esia.reg_service.find_account._1_4;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry JAXB uses to build the root and nested types of this namespace when a context is
 * created for this package.
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: urn://fenbevex/esia/reg_service/find_account/1.4.0
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link ESIAFindAccountRequest }
     * 
     */
    public ESIAFindAccountRequest createESIAFindAccountRequest()
    {
        return new ESIAFindAccountRequest();
    }

    /**
     * Create an instance of {@link ESIAFindAccountResponse }
     * 
     */
    public ESIAFindAccountResponse createESIAFindAccountResponse()
    {
        return new ESIAFindAccountResponse();
    }

    /**
     * Create an instance of {@link Account }
     * 
     */
    public Account createAccount()
    {
        return new Account();
    }

}
