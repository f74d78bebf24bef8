package fenbevex.esia.reg_service.confirm._1_4;

import java.io.Serializable;
import java.util.Objects;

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

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="RoutingCode" type="{urn://fenbevex/esia/commons/rg_sevices_types/1.4.0}envType" minOccurs="0"/>
 *         &lt;element name="SnilsOperator">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               &lt;length value="14"/>
 *               &lt;pattern value="\d{3}-\d{3}-\d{3} \d{2}"/>
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element name="ra" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="lastName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="firstName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="middleName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="doc" type="{urn://fenbevex/esia/commons/rg_sevices_types/1.4.0}document1Type"/>
 *         &lt;element name="email" minOccurs="0">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               &lt;maxLength value="2000"/>
 *               &lt;pattern value="[0-9a-zA-Z_.\-]{2,50}[@]{1}[0-9a-zA-Z_./-]{2,50}[.]{1}[a-zA-Z]{2,5}"/>
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element name="mobile" minOccurs="0">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               &lt;length value="14"/>
 *               &lt;pattern value="\+7\(\d{3}\)\d{7}"/>
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIAConfirmRequestType", namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0", propOrder = {
    "routingCode",
    "snilsOperator",
    "ra",
    "lastName",
    "firstName",
    "middleName",
    "doc",
    "email",
    "mobile"
})
@XmlRootElement(name = "ESIAConfirmRequest", namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0")
public class ESIAConfirmRequest
    implements Serializable
{

    // Optional element; the Java field is null when RoutingCode is absent, and it is serialized as
    // a plain string.
    @XmlElement(name = "RoutingCode", namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0")
    @XmlSchemaType(name = "string")
    protected EnvType routingCode;
    // Length 14 and the pattern agree: 3+1+3+1+3+1+2 = 14 characters, e.g. "123-456-789 01";
    // changing one constraint without the other makes valid input impossible.
    @XmlElement(name = "SnilsOperator", namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snilsOperator;
    // NotNull on a primitive int never fails, since an int cannot be null; an absent ra element
    // leaves it at 0.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0")
    @NotNull
    protected int ra;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0", required = true)
    @NotNull
    protected String lastName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0", required = true)
    @NotNull
    protected String firstName;
    // The only optional name part; equals treats null and a set value as different.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0")
    protected String middleName;
    // Valid cascades bean validation into the nested document object, so its own constraints are
    // checked along with this request.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0", required = true)
    @NotNull
    @Valid
    protected Document1Type doc;
    // The pattern caps the address well below 2000 characters: at most 50 + 1 + 50 + 1 + 5 = 107,
    // so the size limit never binds first.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0")
    @Size(max = 2000)
    @Pattern(regexp = "[0-9a-zA-Z_.\\-]{2,50}[@]{1}[0-9a-zA-Z_./-]{2,50}[.]{1}[a-zA-Z]{2,5}")
    protected String email;
    // Length 14 matches the pattern exactly: "+7(" is 3, three digits, ")" is 1, seven digits,
    // e.g. "+7(912)3456789".
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0")
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\+7\\(\\d{3}\\)\\d{7}")
    protected String mobile;

    /**
     * Gets the value of the routingCode property.
     * 
     * @return
     *     possible object is
     *     {@link EnvType }
     *     
     */
    public EnvType getRoutingCode() {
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
    public void setRoutingCode(EnvType value) {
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
    public String getSnilsOperator() {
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
    public void setSnilsOperator(String value) {
        this.snilsOperator = value;
    }

    /**
     * Gets the value of the ra property.
     * 
     */
    public int getRa() {
        return ra;
    }

    /**
     * Sets the value of the ra property.
     * 
     */
    public void setRa(int value) {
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
    public String getLastName() {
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
    public void setLastName(String value) {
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
    public String getFirstName() {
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
    public void setFirstName(String value) {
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
    public String getMiddleName() {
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
    public void setMiddleName(String value) {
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
    public Document1Type getDoc() {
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
    public void setDoc(Document1Type value) {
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
    public String getEmail() {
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
    public void setEmail(String value) {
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
    public String getMobile() {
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
    public void setMobile(String value) {
        this.mobile = value;
    }

    // Compares every property, null against null counting as equal; hashCode is built from the same
    // properties, so equal requests hash alike in hash-based collections.
    @Override
    public boolean equals(Object object) {
        // Exact class match rather than instanceof, so a subclass instance never equals a base
        // instance.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIAConfirmRequest that = ((ESIAConfirmRequest) object);
            EnvType lhsRoutingCode;
            lhsRoutingCode = this.getRoutingCode();
            EnvType rhsRoutingCode;
            rhsRoutingCode = that.getRoutingCode();
            if (this.routingCode!= null) {
                if (that.routingCode!= null) {
                    if (!lhsRoutingCode.equals(rhsRoutingCode)) {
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
            String lhsSnilsOperator;
            lhsSnilsOperator = this.getSnilsOperator();
            String rhsSnilsOperator;
            rhsSnilsOperator = that.getSnilsOperator();
            if (this.snilsOperator!= null) {
                if (that.snilsOperator!= null) {
                    if (!lhsSnilsOperator.equals(rhsSnilsOperator)) {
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
            // ra is primitive, so it is compared by value with no null branch.
            int lhsRa;
            lhsRa = this.getRa();
            int rhsRa;
            rhsRa = that.getRa();
            if (lhsRa!= rhsRa) {
                return false;
            }
            String lhsLastName;
            lhsLastName = this.getLastName();
            String rhsLastName;
            rhsLastName = that.getLastName();
            if (this.lastName!= null) {
                if (that.lastName!= null) {
                    if (!lhsLastName.equals(rhsLastName)) {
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
            String lhsFirstName;
            lhsFirstName = this.getFirstName();
            String rhsFirstName;
            rhsFirstName = that.getFirstName();
            if (this.firstName!= null) {
                if (that.firstName!= null) {
                    if (!lhsFirstName.equals(rhsFirstName)) {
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
            String lhsMiddleName;
            lhsMiddleName = this.getMiddleName();
            String rhsMiddleName;
            rhsMiddleName = that.getMiddleName();
            if (this.middleName!= null) {
                if (that.middleName!= null) {
                    if (!lhsMiddleName.equals(rhsMiddleName)) {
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
            Document1Type lhsDoc;
            lhsDoc = this.getDoc();
            Document1Type rhsDoc;
            rhsDoc = that.getDoc();
            if (this.doc!= null) {
                if (that.doc!= null) {
                    // Relies on Document1Type's own equals; without an override there, two docs
                    // with the same content count as different.
                    if (!lhsDoc.equals(rhsDoc)) {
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
            String lhsEmail;
            lhsEmail = this.getEmail();
            String rhsEmail;
            rhsEmail = that.getEmail();
            if (this.email!= null) {
                if (that.email!= null) {
                    if (!lhsEmail.equals(rhsEmail)) {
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
            String lhsMobile;
            lhsMobile = this.getMobile();
            String rhsMobile;
            rhsMobile = that.getMobile();
            if (this.mobile!= null) {
                if (that.mobile!= null) {
                    if (!lhsMobile.equals(rhsMobile)) {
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
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(routingCode, snilsOperator, ra, lastName, firstName, middleName, doc, email, mobile);
    }

}
