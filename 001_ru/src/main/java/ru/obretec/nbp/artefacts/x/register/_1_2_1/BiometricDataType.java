package ru.obretec.nbp.artefacts.x.register._1_2_1;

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

/**
 * Атрибутивный тип, описывающий установленные данные пакета отправленный на сервис.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BiometricDataType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", propOrder = {
    "modality",
    "attachmentRef",
    "bioMetadatas"
})
public class BiometricDataType implements Serializable {

    // One to 20 characters when validated.
    @XmlElement(name = "Modality", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 20)
    protected String modality;
    // @Valid cascades so an attachment with an empty attachmentId fails validation of this object
    // too.
    @XmlElement(name = "AttachmentRef", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Valid
    protected AttachmentRefType attachmentRef;
    // Optional list; no size bounds apply.
    @XmlElement(name = "BioMetadata", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1")
    @Valid
    protected List<MetadataType> bioMetadatas;

    /**
     * Тип биометрии
     */
    public String getModality() {
        return modality;
    }

    /**
     * Sets the value of the modality property.
     *
     * @param value allowed object is {@link String }
     */
    public void setModality(String value) {
        this.modality = value;
    }

    /**
     * Ссылка на вложение
     */
    public AttachmentRefType getAttachmentRef() {
        return attachmentRef;
    }

    /**
     * Sets the value of the attachmentRef property.
     *
     * @param value allowed object is {@link AttachmentRefType }
     */
    public void setAttachmentRef(AttachmentRefType value) {
        this.attachmentRef = value;
    }

    /**
     * Gets the value of the bioMetadatas property.
     * <p>
     * This accessor method returns a reference to the live list, not a snap
     * shot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE>
     * method for the bioMetadatas property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBioMetadatas().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link MetadataType }
     */
    public List<MetadataType> getBioMetadatas() {
        // Never returns null; an unset list is replaced by a new empty one on first call.
        if (bioMetadatas == null) {
            bioMetadatas = new ArrayList<>();
        }
        return this.bioMetadatas;
    }

    // No hashCode override accompanies this equals.
    @Override
    public boolean equals(Object object) {
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        if (this == object) {
            return true;
        }

        BiometricDataType that = ((BiometricDataType) object);

        {
            String lhsModality;
            lhsModality = this.getModality();
            String rhsModality;
            rhsModality = that.getModality();
            if (this.modality != null) {
                if (that.modality != null) {
                    if (!lhsModality.equals(rhsModality)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.modality != null) {
                    return false;
                }
            }
        }

        {
            AttachmentRefType lhsAttachmentRef;
            lhsAttachmentRef = this.getAttachmentRef();
            AttachmentRefType rhsAttachmentRef;
            rhsAttachmentRef = that.getAttachmentRef();
            // Delegates to AttachmentRefType.equals, which compares only attachmentId.
            if (this.attachmentRef != null) {
                if (that.attachmentRef != null) {
                    if (!lhsAttachmentRef.equals(rhsAttachmentRef)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.attachmentRef != null) {
                    return false;
                }
            }
        }

        {
            // Null and empty metadata lists compare equal; fields are read directly so no list is
            // created.
            List<MetadataType> lhsBioMetadatas;
            lhsBioMetadatas = (((this.bioMetadatas != null) && (!this.bioMetadatas.isEmpty())) ? this.getBioMetadatas() : null);
            List<MetadataType> rhsBioMetadatas;
            rhsBioMetadatas = (((that.bioMetadatas != null) && (!that.bioMetadatas.isEmpty())) ? that.getBioMetadatas() : null);
            if ((this.bioMetadatas != null) && (!this.bioMetadatas.isEmpty())) {
                if ((that.bioMetadatas != null) && (!that.bioMetadatas.isEmpty())) {
                    // Order-sensitive: the same key-value pairs in a different order compare
                    // unequal.
                    if (!lhsBioMetadatas.equals(rhsBioMetadatas)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((that.bioMetadatas != null) && (!that.bioMetadatas.isEmpty())) {
                    return false;
                }
            }
        }

        return true;
    }

}
