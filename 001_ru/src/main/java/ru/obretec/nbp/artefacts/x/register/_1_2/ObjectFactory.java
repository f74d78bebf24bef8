/*
 * Factory that JAXB finds through @XmlRegistry and calls to create instances while unmarshalling
 * the register 1.2.0 types. Each of its seven methods just calls the matching no-argument
 * constructor. Code that builds messages may therefore use either the factory or the constructors
 * directly.
 */
package ru.obretec.nbp.artefacts.x.register._1_2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ObjectFactory() {
    }

    public RegisterBiometricDataRequest createRegisterBiometricDataRequest() {
        return new RegisterBiometricDataRequest();
    }

    public RegisterBiometricDataType createRegisterBiometricDataType() {
        return new RegisterBiometricDataType();
    }

    public RegisterBiometricDataResponse createRegisterBiometricDataResponse() {
        return new RegisterBiometricDataResponse();
    }

    public RegistrarResultType createRegistrarResultType() {
        return new RegistrarResultType();
    }

    public BiometricDataType createBiometricDataType() {
        return new BiometricDataType();
    }

    public MetadataType createMetadataType() {
        return new MetadataType();
    }

    public AttachmentRefType createAttachmentRefType() {
        return new AttachmentRefType();
    }
}
