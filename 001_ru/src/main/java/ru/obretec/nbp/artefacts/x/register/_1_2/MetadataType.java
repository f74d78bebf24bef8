/*
 * Holds one key/value metadata pair for JAXB, with Key written before Value. Both are required,
 * and Bean Validation limits them to 50 and 500 characters. equals checks the key and then the
 * value, each null-safe, and returns false at the first difference. BiometricDataType relies on it
 * when comparing its metadata lists.
 */
package ru.obretec.nbp.artefacts.x.register._1_2;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetadataType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", propOrder = {"key", "value"})
public class MetadataType implements Serializable {
    @XmlElement(
            name = "Key",
            namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0",
            required = true
    )
    @NotNull
    @Size(
            max = 50
    )
    protected String key;
    @XmlElement(
            name = "Value",
            namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0",
            required = true
    )
    @NotNull
    @Size(
            max = 500
    )
    protected String value;

    public MetadataType() {
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        // Demands an exact class match. Strings are compared case-sensitively, so keys "Quality"
        // and "quality" differ.
        if (object != null && this.getClass() == object.getClass()) {
            if (this == object) {
                return true;
            } else {
                MetadataType that = (MetadataType) object;
                String leftKey = this.getKey();
                String rightKey = that.getKey();
                // Two null keys match, while null against non-null does not. The same rule is
                // applied to value below.
                if (this.key != null) {
                    if (that.key == null) {
                        return false;
                    }

                    if (!leftKey.equals(rightKey)) {
                        return false;
                    }
                } else if (that.key != null) {
                    return false;
                }

                String leftValue = this.getValue();
                String rightValue = that.getValue();
                if (this.value != null) {
                    if (that.value == null) {
                        return false;
                    }

                    if (!leftValue.equals(rightValue)) {
                        return false;
                    }
                } else if (that.value != null) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }
}
