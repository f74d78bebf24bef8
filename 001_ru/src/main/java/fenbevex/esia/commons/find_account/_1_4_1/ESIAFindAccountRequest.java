package fenbevex.esia.commons.find_account._1_4_1;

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

import fenbevex.esia.commons.rg_sevices_types._1_4_1.Document1Type;
import fenbevex.esia.commons.rg_sevices_types._1_4_1.EnvType;

/**
 * <p>Java class for ESIAFindAccountRequestType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIAFindAccountRequestType", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", propOrder = {"routingCode",
        "snilsOperator", "ra", "lastName",
        "firstName", "middleName", "doc", "email", "mobile", "snils"})
@XmlRootElement(name = "ESIAFindAccountRequest", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
public class ESIAFindAccountRequest implements Serializable {

    // Optional enum element, written under the capitalised name RoutingCode; the remaining
    // elements keep their field names.
    @XmlElement(name = "RoutingCode", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
    @XmlSchemaType(name = "string")
    protected EnvType routingCode;
    // Required, with the same 14-character format as snils below, for example "123-456-789 01".
    @XmlElement(name = "SnilsOperator", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snilsOperator;
    // A primitive int is never null, so NotNull is always met; a missing element reads as 0.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
    @NotNull
    protected int ra;
    // Required, although an empty string is still accepted.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", required = true)
    @NotNull
    protected String lastName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", required = true)
    @NotNull
    protected String firstName;
    // Optional; null leaves the element out.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
    protected String middleName;
    // Valid cascades validation into the nested document.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", required = true)
    @NotNull
    @Valid
    protected Document1Type doc;
    // The whole string must match: 2 to 50 characters, one at sign, 2 to 50 characters, a dot, and
    // a 2 to 5 letter ending. This caps the length well under the 2000 limit.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
    @Size(max = 2000)
    @Pattern(regexp = "[0-9a-zA-Z_.\\-]{2,50}[@]{1}[0-9a-zA-Z_./-]{2,50}[.]{1}[a-zA-Z]{2,5}")
    protected String email;
    // Exactly 14 characters, for example "+7(912)3456789".
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\+7\\(\\d{3}\\)\\d{7}")
    protected String mobile;
    // Optional, but if present it must be exactly 14 characters in the form "123-456-789 01". This
    // field and propOrder's final entry are the only differences from the confirm request.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snils;

    /**
     * Gets the value of the routingCode property.
     *
     * @return possible object is {@link EnvType }
     *
     */
    public EnvType getRoutingCode() {
        return this.routingCode;
    }

    /**
     * Sets the value of the routingCode property.
     *
     * @param value allowed object is {@link EnvType }
     *
     */
    public void setRoutingCode(EnvType value) {
        this.routingCode = value;
    }

    /**
     * Gets the value of the snilsOperator property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSnilsOperator() {
        return this.snilsOperator;
    }

    /**
     * Sets the value of the snilsOperator property.
     *
     * @param value allowed object is {@link String }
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
        return this.ra;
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
     * @return possible object is {@link String }
     *
     */
    public String getLastName() {
        return this.lastName;
    }

    /**
     * Sets the value of the lastName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLastName(String value) {
        this.lastName = value;
    }

    /**
     * Gets the value of the firstName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFirstName() {
        return this.firstName;
    }

    /**
     * Sets the value of the firstName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFirstName(String value) {
        this.firstName = value;
    }

    /**
     * Gets the value of the middleName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMiddleName() {
        return this.middleName;
    }

    /**
     * Sets the value of the middleName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMiddleName(String value) {
        this.middleName = value;
    }

    /**
     * Gets the value of the doc property.
     *
     * @return possible object is {@link Document1Type }
     *
     */
    public Document1Type getDoc() {
        return this.doc;
    }

    /**
     * Sets the value of the doc property.
     *
     * @param value allowed object is {@link Document1Type }
     *
     */
    public void setDoc(Document1Type value) {
        this.doc = value;
    }

    /**
     * Gets the value of the email property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * Sets the value of the email property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the mobile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMobile() {
        return this.mobile;
    }

    /**
     * Sets the value of the mobile property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMobile(String value) {
        this.mobile = value;
    }

    /**
     * Gets the value of the snils property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSnils() {
        return this.snils;
    }

    /**
     * Sets the value of the snils property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSnils(String value) {
        this.snils = value;
    }


    // Each field is compared in propOrder order, returning at the first mismatch; null equals only
    // null. No hashCode override is shown alongside this method.
    @Override
    public boolean equals(Object object) {
        // The exact-class check keeps equality symmetric with respect to subclasses.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIAFindAccountRequest that = ((ESIAFindAccountRequest) object);
        {
            EnvType lhsRoutingCode;
            lhsRoutingCode = this.getRoutingCode();
            EnvType rhsRoutingCode;
            rhsRoutingCode = that.getRoutingCode();
            if (this.routingCode != null) {
                if (that.routingCode == null) {
                    return false;
                }
                if (!lhsRoutingCode.equals(rhsRoutingCode)) {
                    return false;
                }
            } else {
                if (that.routingCode != null) {
                    return false;
                }
            }
        }
        {
            String lhsSnilsOperator;
            lhsSnilsOperator = this.getSnilsOperator();
            String rhsSnilsOperator;
            rhsSnilsOperator = that.getSnilsOperator();
            if (this.snilsOperator != null) {
                if (that.snilsOperator == null) {
                    return false;
                }
                if (!lhsSnilsOperator.equals(rhsSnilsOperator)) {
                    return false;
                }
            } else {
                if (that.snilsOperator != null) {
                    return false;
                }
            }
        }
        {
            // Primitive comparison; an unset ra (0) equals an explicit 0.
            int lhsRa;
            lhsRa = this.getRa();
            int rhsRa;
            rhsRa = that.getRa();
            if (lhsRa != rhsRa) {
                return false;
            }
        }
        {
            String lhsLastName;
            lhsLastName = this.getLastName();
            String rhsLastName;
            rhsLastName = that.getLastName();
            if (this.lastName != null) {
                if (that.lastName == null) {
                    return false;
                }
                if (!lhsLastName.equals(rhsLastName)) {
                    return false;
                }
            } else {
                if (that.lastName != null) {
                    return false;
                }
            }
        }
        {
            String lhsFirstName;
            lhsFirstName = this.getFirstName();
            String rhsFirstName;
            rhsFirstName = that.getFirstName();
            if (this.firstName != null) {
                if (that.firstName == null) {
                    return false;
                }
                if (!lhsFirstName.equals(rhsFirstName)) {
                    return false;
                }
            } else {
                if (that.firstName != null) {
                    return false;
                }
            }
        }
        {
            String lhsMiddleName;
            lhsMiddleName = this.getMiddleName();
            String rhsMiddleName;
            rhsMiddleName = that.getMiddleName();
            if (this.middleName != null) {
                if (that.middleName == null) {
                    return false;
                }
                if (!lhsMiddleName.equals(rhsMiddleName)) {
                    return false;
                }
            } else {
                if (that.middleName != null) {
                    return false;
                }
            }
        }
        {
            // Depends on Document1Type's own equals for a value comparison.
            Document1Type lhsDoc;
            lhsDoc = this.getDoc();
            Document1Type rhsDoc;
            rhsDoc = that.getDoc();
            if (this.doc != null) {
                if (that.doc == null) {
                    return false;
                }
                if (!lhsDoc.equals(rhsDoc)) {
                    return false;
                }
            } else {
                if (that.doc != null) {
                    return false;
                }
            }
        }
        {
            String lhsEmail;
            lhsEmail = this.getEmail();
            String rhsEmail;
            rhsEmail = that.getEmail();
            if (this.email != null) {
                if (that.email == null) {
                    return false;
                }
                if (!lhsEmail.equals(rhsEmail)) {
                    return false;
                }
            } else {
                if (that.email != null) {
                    return false;
                }
            }
        }
        {
            String lhsMobile;
            lhsMobile = this.getMobile();
            String rhsMobile;
            rhsMobile = that.getMobile();
            if (this.mobile != null) {
                if (that.mobile == null) {
                    return false;
                }
                if (!lhsMobile.equals(rhsMobile)) {
                    return false;
                }
            } else {
                if (that.mobile != null) {
                    return false;
                }
            }
        }
        {
            // Compared as exact strings, so the same number written in a different format does not
            // match.
            String lhsSnils;
            lhsSnils = this.getSnils();
            String rhsSnils;
            rhsSnils = that.getSnils();
            if (this.snils != null) {
                if (that.snils == null) {
                    return false;
                }
                if (!lhsSnils.equals(rhsSnils)) {
                    return false;
                }
            } else {
                if (that.snils != null) {
                    return false;
                }
            }
        }
        return true;
    }

}
