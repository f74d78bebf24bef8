package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import java.io.Serializable;
import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for errorstatusinfoType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "errorstatusinfoType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", propOrder = {
    "code",
    "message"
})
public class ErrorstatusinfoType
    implements Serializable
{

    // The XML element is "Code" with a capital letter. It is required and at most 32 characters;
    // an empty string passes.
    @XmlElement(name = "Code", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Size(max = 32)
    protected String code;
    // The XML element is "Message", required, and limited to 512 characters.
    @XmlElement(name = "Message", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Size(max = 512)
    protected String message;

    /**
     * Gets the value of the code property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessage(String value) {
        this.message = value;
    }


    // Field-by-field value equality with null equal to null; hashCode uses the same fields.
    @Override
    public boolean equals(Object object) {
        // The exact class check keeps subclasses unequal and handles null.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        ErrorstatusinfoType that = ((ErrorstatusinfoType) object);
        {
            String lhsCode;
            lhsCode = this.getCode();
            String rhsCode;
            rhsCode = that.getCode();
            if (this.code!= null) {
                if (that.code == null) {
                    return false;
                }
                if (!lhsCode.equals(rhsCode)) {
                    return false;
                }
            } else {
                if (that.code!= null) {
                    return false;
                }
            }
        }
        {
            String lhsMessage;
            lhsMessage = this.getMessage();
            String rhsMessage;
            rhsMessage = that.getMessage();
            if (this.message!= null) {
                if (that.message == null) {
                    return false;
                }
                if (!lhsMessage.equals(rhsMessage)) {
                    return false;
                }
            } else {
                if (that.message!= null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, message);
    }

}
