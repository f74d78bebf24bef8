package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for medicalinsurancepolicyType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "medicalinsurancepolicyType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", propOrder = {
    "number",
    "expiryDate"
})
public class MedicalinsurancepolicyType
    implements Serializable
{

    // Required policy number, free text of up to 256 characters, with no character pattern.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Size(max = 256)
    protected String number;
    // Optional expiry date in dd.MM.yyyy text form, for example "31.12.2030". It is checked for
    // shape only.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String expiryDate;

    /**
     * Gets the value of the number property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumber(String value) {
        this.number = value;
    }

    /**
     * Gets the value of the expiryDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * Sets the value of the expiryDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExpiryDate(String value) {
        this.expiryDate = value;
    }


    // Value equality on number and expiryDate, with null equal to null; hashCode agrees with it.
    @Override
    public boolean equals(Object object) {
        // Instances of different runtime classes are never equal, and null is rejected before the
        // cast.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        MedicalinsurancepolicyType that = ((MedicalinsurancepolicyType) object);
        {
            String lhsNumber;
            lhsNumber = this.getNumber();
            String rhsNumber;
            rhsNumber = that.getNumber();
            if (this.number!= null) {
                if (that.number == null) {
                    return false;
                }
                if (!lhsNumber.equals(rhsNumber)) {
                    return false;
                }
            } else {
                if (that.number!= null) {
                    return false;
                }
            }
        }
        {
            String lhsExpiryDate;
            lhsExpiryDate = this.getExpiryDate();
            String rhsExpiryDate;
            rhsExpiryDate = that.getExpiryDate();
            if (this.expiryDate!= null) {
                if (that.expiryDate == null) {
                    return false;
                }
                if (!lhsExpiryDate.equals(rhsExpiryDate)) {
                    return false;
                }
            } else {
                if (that.expiryDate!= null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int currentHashCode = 1;
        currentHashCode = ((currentHashCode* 31)+((this.number!= null)?this.number.hashCode():0));
        currentHashCode = ((currentHashCode* 31)+((this.expiryDate!= null)?this.expiryDate.hashCode():0));
        return currentHashCode;
    }

}
