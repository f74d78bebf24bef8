package ru.obretec.nbp.artefacts.x.register._1_2;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RegistrarResultType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegistrarResultType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", propOrder = {
    "id",
    "code",
    "description"
})
public class RegistrarResultType implements Serializable {

    // Up to 50 characters once validated; no @XmlID, unlike RegisterBiometricDataType.Id.
    @XmlElement(name = "Id", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", required = true)
    @NotNull
    @Size(max = 50)
    protected String id;
    // Marshalled as the enum constant name, so the XML text must match a ResultCodeType constant
    // exactly.
    @XmlElement(name = "Code", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected ResultCodeType code;
    // Optional; when null the Description element is omitted.
    @XmlElement(name = "Description", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0")
    @Size(max = 500)
    protected String description;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the code property.
     *
     * @return possible object is {@link ResultCodeType }
     */
    public ResultCodeType getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     *
     * @param value allowed object is {@link ResultCodeType }
     */
    public void setCode(ResultCodeType value) {
        this.code = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    // No hashCode override accompanies this equals.
    @Override
    public boolean equals(Object object) {
        // The exact-class test rejects subclasses so equality stays symmetric.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        if (this == object) {
            return true;
        }

        RegistrarResultType that = ((RegistrarResultType) object);

        {
            String lhsId;
            lhsId = this.getId();
            String rhsId;
            rhsId = that.getId();
            if (this.id != null) {
                if (that.id != null) {
                    if (!lhsId.equals(rhsId)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.id != null) {
                    return false;
                }
            }
        }

        {
            // Enum constants are singletons, so this equals is an identity comparison.
            ResultCodeType lhsCode;
            lhsCode = this.getCode();
            ResultCodeType rhsCode;
            rhsCode = that.getCode();
            if (this.code != null) {
                if (that.code != null) {
                    if (!lhsCode.equals(rhsCode)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.code != null) {
                    return false;
                }
            }
        }

        {
            String lhsDescription;
            lhsDescription = this.getDescription();
            String rhsDescription;
            rhsDescription = that.getDescription();
            if (this.description != null) {
                if (that.description != null) {
                    if (!lhsDescription.equals(rhsDescription)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.description != null) {
                    return false;
                }
            }
        }

        return true;
    }

}
