package ru.obretec.nbp.artefacts.x.register._1_2_1;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the ru.obretec.nbp.artefacts.x.register._1_2_1 package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ru.obretec.nbp.artefacts.x.register._1_2_1
     */
    public ObjectFactory() {

    }

    /**
     * Create an instance of {@link RegisterBiometricDataRequest }
     */
    public RegisterBiometricDataRequest createRegisterBiometricDataRequest() {
        // Only this type carries @XmlRootElement, so it is the one usable as a document root.
        return new RegisterBiometricDataRequest();
    }

    /**
     * Create an instance of {@link RegisterBiometricDataType }
     */
    public RegisterBiometricDataType createRegisterBiometricDataType() {
        // This package's own RegisterBiometricDataType, not the one in the _1_2 package.
        return new RegisterBiometricDataType();
    }

    /**
     * Create an instance of {@link RegisterBiometricDataResponse }
     */
    public RegisterBiometricDataResponse createRegisterBiometricDataResponse() {
        // Response type is referenced here in the same package.
        return new RegisterBiometricDataResponse();
    }

    /**
     * Create an instance of {@link RegistrarResultType }
     */
    public RegistrarResultType createRegistrarResultType() {
        return new RegistrarResultType();
    }

    /**
     * Create an instance of {@link BiometricDataType }
     */
    public BiometricDataType createBiometricDataType() {
        return new BiometricDataType();
    }

    /**
     * Create an instance of {@link MetadataType }
     */
    public MetadataType createMetadataType() {
        return new MetadataType();
    }

    /**
     * Create an instance of {@link AttachmentRefType }
     */
    public AttachmentRefType createAttachmentRefType() {
        return new AttachmentRefType();
    }

}
