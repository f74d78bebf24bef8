package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the fenbevex.esia.commons.rg_sevices_types._1_4_1 package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: fenbevex.esia.commons.rg_sevices_types._1_4_1
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Document1Type }
     * 
     */
    public Document1Type createDocument1Type() {
        // Document1Type is listed here, so it must remain in this package for the registry to
        // compile.
        return new Document1Type();
    }

    /**
     * Create an instance of {@link ErrorstatusinfoType }
     * 
     */
    public ErrorstatusinfoType createErrorstatusinfoType() {
        // Plain no-argument construction; all fields start as null, so required fields must be set
        // before the object passes validation.
        return new ErrorstatusinfoType();
    }

    /**
     * Create an instance of {@link Document2Type }
     * 
     */
    public Document2Type createDocument2Type() {
        return new Document2Type();
    }

    /**
     * Create an instance of {@link Document3Type }
     * 
     */
    public Document3Type createDocument3Type() {
        return new Document3Type();
    }

    /**
     * Create an instance of {@link MatchesType }
     * 
     */
    public MatchesType createMatchesType() {
        // The new instance has a null list until getMatches is first called.
        return new MatchesType();
    }

    /**
     * Create an instance of {@link BrthcertType }
     * 
     */
    public BrthcertType createBrthcertType() {
        // JAXB discovers these types through this @XmlRegistry, so removing a factory method can
        // drop that type from the binding context when the context is built from the package.
        return new BrthcertType();
    }

    /**
     * Create an instance of {@link MedicalinsurancepolicyType }
     * 
     */
    public MedicalinsurancepolicyType createMedicalinsurancepolicyType() {
        return new MedicalinsurancepolicyType();
    }

    /**
     * Create an instance of {@link AddressType }
     * 
     */
    public AddressType createAddressType() {
        return new AddressType();
    }

}
