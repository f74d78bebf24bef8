/*
 * Models one key-value metadata pair bound to Key and Value XML elements, with Bean Validation
 * limits on both, and defines equality as both strings matching, where two nulls count as equal.
 */
package ru.obretec.nbp.artefacts.x.register._1_2_1;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Атрибутивный тип для описания пар Ключ-Значение
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetadataType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", propOrder = {
    "key",
    "value"
})
public class MetadataType implements Serializable {

    // Key must be non-null and between 1 and 50 characters long; these checks apply only when a
    // Bean Validation validator runs.
    @XmlElement(name = "Key", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 50)
    protected String key;
    // Value has a minimum length of one character and no upper bound, so an empty string fails
    // validation.
    @XmlElement(name = "Value", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1)
    protected String value;

    /**
     * Ключ метаданных
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     *
     * @param value allowed object is {@link String }
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Значение метаданных
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        // Null or a different runtime class, including a subclass, yields false before any field
        // is read.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        if (this == object) {
            return true;
        }

        MetadataType that = ((MetadataType) object);

        {
            // Key is compared first, and a mismatch returns at once without looking at value.
            String lhsKey;
            lhsKey = this.getKey();
            String rhsKey;
            rhsKey = that.getKey();
            if (this.key != null) {
                if (that.key != null) {
                    if (!lhsKey.equals(rhsKey)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.key != null) {
                    return false;
                }
            }
        }

        {
            String lhsValue;
            lhsValue = this.getValue();
            String rhsValue;
            rhsValue = that.getValue();
            // Uses the same null-aware rule as key: value "x" against "x" passes, "x" against null
            // fails, and null against null passes.
            if (this.value != null) {
                if (that.value != null) {
                    if (!lhsValue.equals(rhsValue)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.value != null) {
                    return false;
                }
            }
        }

        // Reached only when key and value both matched under the null-aware rule.
        return true;
    }

}
