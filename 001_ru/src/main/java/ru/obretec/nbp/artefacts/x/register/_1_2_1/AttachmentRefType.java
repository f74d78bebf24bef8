/*
 * Holds one required attachmentId, bound to an XML attribute rather than an element, and compares
 * two instances by that id alone.
 */
package ru.obretec.nbp.artefacts.x.register._1_2_1;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Атрибутивный тип, описывающий ссылку на вложение.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttachmentRefType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1")
public class AttachmentRefType implements Serializable {

    /**
     * Bean Validation rejects a null or empty id here, and the required flag marks the attribute
     * as mandatory in the XML binding.
     */
    @XmlAttribute(name = "attachmentId", required = true)
    @NotNull
    @Size(min = 1)
    protected String attachmentId;

    /**
     * Атрибут, содержащий ссылку на вложение.
     */
    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String value) {
        this.attachmentId = value;
    }

    @Override
    public boolean equals(Object object) {
        // An exact runtime class match is required, so a subclass instance never equals this type.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        if (this == object) {
            return true;
        }

        AttachmentRefType that = ((AttachmentRefType) object);

        {
            String lhsAttachmentId;
            lhsAttachmentId = this.getAttachmentId();
            String rhsAttachmentId;
            rhsAttachmentId = that.getAttachmentId();
            // Two null ids count as equal, while a null on only one side makes the objects
            // unequal; for example, null against "a" returns false.
            if (this.attachmentId != null) {
                if (that.attachmentId != null) {
                    if (!lhsAttachmentId.equals(rhsAttachmentId)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.attachmentId != null) {
                    return false;
                }
            }
        }

        return true;
    }

}
