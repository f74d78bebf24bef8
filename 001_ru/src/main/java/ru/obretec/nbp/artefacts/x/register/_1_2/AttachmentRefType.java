/*
 * JAXB-bound holder for one attachmentId, written as an XML attribute in the register 1.2.0
 * namespace. BiometricDataType uses it to point at an attachment, and equals compares instances by
 * that id alone.
 */
package ru.obretec.nbp.artefacts.x.register._1_2;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttachmentRefType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0")
public class AttachmentRefType implements Serializable {
    /**
     * Mapped as an attribute rather than a child element, so it appears as attachmentId="..." on
     * the enclosing AttachmentRef element.
     */
    @XmlAttribute(name = "attachmentId")
    protected String attachmentId;

    public AttachmentRefType() {
    }

    public String getAttachmentId() {
        return this.attachmentId;
    }

    public void setAttachmentId(String value) {
        this.attachmentId = value;
    }

    @Override
    public boolean equals(Object object) {
        // Requires the exact same runtime class, so a subclass instance never equals a base
        // instance.
        if (object != null && this.getClass() == object.getClass()) {
            if (this == object) {
                return true;
            } else {
                AttachmentRefType that = (AttachmentRefType) object;
                String leftAttachmentId = this.getAttachmentId();
                String rightAttachmentId = that.getAttachmentId();
                // Two null ids count as equal, and a null on one side only makes the objects
                // unequal.
                if (this.attachmentId != null) {
                    if (that.attachmentId == null) {
                        return false;
                    }

                    if (!leftAttachmentId.equals(rightAttachmentId)) {
                        return false;
                    }
                } else if (that.attachmentId != null) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }
}
