/*
 * Describes one biometric sample for JAXB: a modality string, a required reference to an
 * attachment by id, and an optional list of key/value metadata entries, marshalled in that element
 * order. @Valid makes Bean Validation cascade into the AttachmentRefType and into each
 * MetadataType. equals walks the three properties in that order and returns false at the first
 * mismatch. For the nested parts it delegates to AttachmentRefType.equals and to List.equals,
 * which in turn calls MetadataType.equals.
 */
package ru.obretec.nbp.artefacts.x.register._1_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BiometricDataType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", propOrder = {"modality", "attachmentRef", "bioMetadatas"})
public class BiometricDataType implements Serializable {
    // Required, and capped at 20 characters by Bean Validation. The limit is enforced only when a
    // validator runs, not during marshalling.
    @XmlElement(
            name = "Modality",
            namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0",
            required = true
    )
    @NotNull
    @Size(
            max = 20
    )
    protected String modality;
    @XmlElement(
            name = "AttachmentRef",
            namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0",
            required = true
    )
    @NotNull
    @Valid
    protected AttachmentRefType attachmentRef;
    // Has no setter, so callers add entries through the live list returned by getBioMetadatas.
    // Each item is emitted as its own repeated BioMetadata element.
    @XmlElement(
            name = "BioMetadata",
            namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0"
    )
    @Valid
    protected List<MetadataType> bioMetadatas;

    public BiometricDataType() {
    }

    public String getModality() {
        return this.modality;
    }

    public void setModality(String value) {
        this.modality = value;
    }

    public AttachmentRefType getAttachmentRef() {
        return this.attachmentRef;
    }

    public void setAttachmentRef(AttachmentRefType value) {
        this.attachmentRef = value;
    }

    // Creates an empty ArrayList on the first call and returns the stored list itself, so a
    // caller's additions change this object. A side effect is that a null field becomes an empty
    // list.
    public List<MetadataType> getBioMetadatas() {
        if (this.bioMetadatas == null) {
            this.bioMetadatas = new ArrayList<>();
        }

        return this.bioMetadatas;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && this.getClass() == object.getClass()) {
            if (this == object) {
                return true;
            } else {
                BiometricDataType that = (BiometricDataType) object;
                String leftModality = this.getModality();
                String rightModality = that.getModality();
                if (this.modality != null) {
                    if (that.modality == null) {
                        return false;
                    }

                    if (!leftModality.equals(rightModality)) {
                        return false;
                    }
                } else if (that.modality != null) {
                    return false;
                }

                // Delegates to AttachmentRefType.equals, which compares only attachmentId.
                AttachmentRefType leftAttachmentRef = this.getAttachmentRef();
                AttachmentRefType rightAttachmentRef = that.getAttachmentRef();
                if (this.attachmentRef != null) {
                    if (that.attachmentRef == null) {
                        return false;
                    }

                    if (!leftAttachmentRef.equals(rightAttachmentRef)) {
                        return false;
                    }
                } else if (that.attachmentRef != null) {
                    return false;
                }

                // A null list and an empty list are treated alike, both becoming null. So an
                // object whose getter was never called equals one whose list was created but left
                // empty.
                List<MetadataType> leftBioMetadatas;
                if (this.bioMetadatas != null && !this.bioMetadatas.isEmpty()) {
                    leftBioMetadatas = this.getBioMetadatas();
                } else {
                    leftBioMetadatas = null;
                }

                List<MetadataType> rightBioMetadatas;
                if (that.bioMetadatas != null && !that.bioMetadatas.isEmpty()) {
                    rightBioMetadatas = that.getBioMetadatas();
                } else {
                    rightBioMetadatas = null;
                }

                // Compares the lists element by element, in order, through List.equals. The same
                // metadata in a different order makes the objects unequal.
                if (this.bioMetadatas != null && !this.bioMetadatas.isEmpty()) {
                    if (that.bioMetadatas == null || that.bioMetadatas.isEmpty()) {
                        return false;
                    }

                    if (!leftBioMetadatas.equals(rightBioMetadatas)) {
                        return false;
                    }
                } else if (that.bioMetadatas != null && !that.bioMetadatas.isEmpty()) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }
}
