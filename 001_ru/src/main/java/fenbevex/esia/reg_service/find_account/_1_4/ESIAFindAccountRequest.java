package fenbevex.esia.reg_service.find_account._1_4;

import java.io.Serializable;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import fenbevex.esia.commons.rg_sevices_types._1_4.Document1Type;
import fenbevex.esia.commons.rg_sevices_types._1_4.EnvType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIAFindAccountRequestType", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", propOrder = {
    "routingCode",
    "snilsOperator",
    "ra",
    "lastName",
    "firstName",
    "middleName",
    "doc",
    "email",
    "mobile",
    "snils"
})
@XmlRootElement(name = "ESIAFindAccountRequest", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
public class ESIAFindAccountRequest implements Serializable
{

    // Optional routing value; when null the element is omitted from the XML.
    @XmlElement(name = "RoutingCode", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
    @XmlSchemaType(name = "string")
    protected EnvType routingCode;
    // SNILS written as "123-456-789 01": three groups of three digits separated by hyphens, a
    // space, then two digits, 14 characters in total. @Size and @Pattern both hold the same
    // length.
    @XmlElement(name = "SnilsOperator", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snilsOperator;
    // A primitive int can never be null, so @NotNull never fails here. Without required, an absent
    // element unmarshals as 0, which cannot be told apart from an explicit 0.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
    @NotNull
    protected int ra;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", required = true)
    @NotNull
    protected String lastName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", required = true)
    @NotNull
    protected String firstName;
    // middleName is optional, unlike lastName and firstName.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
    protected String middleName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", required = true)
    @NotNull
    @Valid
    protected Document1Type doc;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
    @Size(max = 2000)
    @Pattern(regexp = "[0-9a-zA-Z_.\\-]{2,50}[@]{1}[0-9a-zA-Z_./-]{2,50}[.]{1}[a-zA-Z]{2,5}")
    protected String email;
    // Mobile written as "+7(912)3456789": "+7", a three-digit code in parentheses, then seven
    // digits: 2+5+7 = 14 characters.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\+7\\(\\d{3}\\)\\d{7}")
    protected String mobile;
    // Same format as snilsOperator but optional; null skips both the size and the pattern checks.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snils;

    /**
     * Gets the value of the routingCode property.
     * 
     * @return
     *     possible object is
     *     {@link EnvType }
     *     
     */
    public EnvType getRoutingCode()
    {
        return routingCode;
    }

    /**
     * Sets the value of the routingCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link EnvType }
     *     
     */
    public void setRoutingCode(EnvType value)
    {
        this.routingCode = value;
    }

    /**
     * Gets the value of the snilsOperator property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSnilsOperator()
    {
        return snilsOperator;
    }

    /**
     * Sets the value of the snilsOperator property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSnilsOperator(String value)
    {
        this.snilsOperator = value;
    }

    /**
     * Gets the value of the ra property.
     * 
     */
    public int getRa()
    {
        return ra;
    }

    /**
     * Sets the value of the ra property.
     * 
     */
    public void setRa(int value)
    {
        this.ra = value;
    }

    /**
     * Gets the value of the lastName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastName()
    {
        return lastName;
    }

    /**
     * Sets the value of the lastName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastName(String value)
    {
        this.lastName = value;
    }

    /**
     * Gets the value of the firstName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFirstName()
    {
        return firstName;
    }

    /**
     * Sets the value of the firstName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFirstName(String value)
    {
        this.firstName = value;
    }

    /**
     * Gets the value of the middleName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMiddleName()
    {
        return middleName;
    }

    /**
     * Sets the value of the middleName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMiddleName(String value)
    {
        this.middleName = value;
    }

    /**
     * Gets the value of the doc property.
     * 
     * @return
     *     possible object is
     *     {@link Document1Type }
     *     
     */
    public Document1Type getDoc()
    {
        return doc;
    }

    /**
     * Sets the value of the doc property.
     * 
     * @param value
     *     allowed object is
     *     {@link Document1Type }
     *     
     */
    public void setDoc(Document1Type value)
    {
        this.doc = value;
    }

    /**
     * Gets the value of the email property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmail(String value)
    {
        this.email = value;
    }

    /**
     * Gets the value of the mobile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMobile()
    {
        return mobile;
    }

    /**
     * Sets the value of the mobile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMobile(String value)
    {
        this.mobile = value;
    }

    /**
     * Gets the value of the snils property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSnils()
    {
        return snils;
    }

    /**
     * Sets the value of the snils property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSnils(String value)
    {
        this.snils = value;
    }

    // Value equality over all ten fields in propOrder order; ra is compared as a primitive, and
    // every other field treats two nulls as equal.
    public boolean equals(final Object object) {
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIAFindAccountRequest that = ((ESIAFindAccountRequest) object);
        EnvType leftRoutingCode;
        leftRoutingCode = this.getRoutingCode();
        EnvType rightRoutingCode;
        rightRoutingCode = that.getRoutingCode();
        if (this.routingCode!= null) {
            if (that.routingCode!= null) {
                if (!leftRoutingCode.equals(rightRoutingCode)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.routingCode!= null) {
                return false;
            }
        }
        String leftSnilsOperator;
        leftSnilsOperator = this.getSnilsOperator();
        String rightSnilsOperator;
        rightSnilsOperator = that.getSnilsOperator();
        if (this.snilsOperator!= null) {
            if (that.snilsOperator!= null) {
                if (!leftSnilsOperator.equals(rightSnilsOperator)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.snilsOperator!= null) {
                return false;
            }
        }
        int leftRa;
        leftRa = this.getRa();
        int rightRa;
        rightRa = that.getRa();
        // ra is primitive, so it is compared with != rather than equals.
        if (leftRa!= rightRa) {
            return false;
        }
        String leftLastName;
        leftLastName = this.getLastName();
        String rightLastName;
        rightLastName = that.getLastName();
        if (this.lastName!= null) {
            if (that.lastName!= null) {
                if (!leftLastName.equals(rightLastName)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.lastName!= null) {
                return false;
            }
        }
        String leftFirstName;
        leftFirstName = this.getFirstName();
        String rightFirstName;
        rightFirstName = that.getFirstName();
        if (this.firstName!= null) {
            if (that.firstName!= null) {
                if (!leftFirstName.equals(rightFirstName)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.firstName!= null) {
                return false;
            }
        }
        String leftMiddleName;
        leftMiddleName = this.getMiddleName();
        String rightMiddleName;
        rightMiddleName = that.getMiddleName();
        if (this.middleName!= null) {
            if (that.middleName!= null) {
                if (!leftMiddleName.equals(rightMiddleName)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.middleName!= null) {
                return false;
            }
        }
        Document1Type leftDoc;
        leftDoc = this.getDoc();
        Document1Type rightDoc;
        rightDoc = that.getDoc();
        if (this.doc!= null) {
            if (that.doc!= null) {
                if (!leftDoc.equals(rightDoc)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.doc!= null) {
                return false;
            }
        }
        String leftEmail;
        leftEmail = this.getEmail();
        String rightEmail;
        rightEmail = that.getEmail();
        if (this.email!= null) {
            if (that.email!= null) {
                if (!leftEmail.equals(rightEmail)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.email!= null) {
                return false;
            }
        }
        String leftMobile;
        leftMobile = this.getMobile();
        String rightMobile;
        rightMobile = that.getMobile();
        if (this.mobile!= null) {
            if (that.mobile!= null) {
                if (!leftMobile.equals(rightMobile)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.mobile!= null) {
                return false;
            }
        }
        String leftSnils;
        leftSnils = this.getSnils();
        String rightSnils;
        rightSnils = that.getSnils();
        if (this.snils!= null) {
            if (that.snils!= null) {
                if (!leftSnils.equals(rightSnils)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.snils!= null) {
                return false;
            }
        }
        return true;
    }

    // Hash over the same fields that equals compares, so equal requests share a hash code.
    public int hashCode() {
        int currentHashCode = 1;
        currentHashCode = ((currentHashCode* 31)+((this.routingCode!= null)?this.routingCode.hashCode(): 0));
        currentHashCode = ((currentHashCode* 31)+((this.snilsOperator!= null)?this.snilsOperator.hashCode(): 0));
        currentHashCode = ((currentHashCode* 31)+ this.ra);
        currentHashCode = ((currentHashCode* 31)+((this.lastName!= null)?this.lastName.hashCode(): 0));
        currentHashCode = ((currentHashCode* 31)+((this.firstName!= null)?this.firstName.hashCode(): 0));
        currentHashCode = ((currentHashCode* 31)+((this.middleName!= null)?this.middleName.hashCode(): 0));
        currentHashCode = ((currentHashCode* 31)+((this.doc!= null)?this.doc.hashCode(): 0));
        currentHashCode = ((currentHashCode* 31)+((this.email!= null)?this.email.hashCode(): 0));
        currentHashCode = ((currentHashCode* 31)+((this.mobile!= null)?this.mobile.hashCode(): 0));
        currentHashCode = ((currentHashCode* 31)+((this.snils!= null)?this.snils.hashCode(): 0));
        return currentHashCode;
    }

}
