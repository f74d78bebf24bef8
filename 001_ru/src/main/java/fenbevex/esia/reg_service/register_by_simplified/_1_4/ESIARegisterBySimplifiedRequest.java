package fenbevex.esia.reg_service.register_by_simplified._1_4;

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

import fenbevex.esia.commons.rg_sevices_types._1_4.AddressType;
import fenbevex.esia.commons.rg_sevices_types._1_4.Document2Type;
import fenbevex.esia.commons.rg_sevices_types._1_4.EnvType;
import fenbevex.esia.commons.rg_sevices_types._1_4.GenderType;
import fenbevex.esia.commons.rg_sevices_types._1_4.ModeType;

/**
 * <p>Java class for ESIARegisterBySimplifiedRequestType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIARegisterBySimplifiedRequestType", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", propOrder = {
        "routingCode",
        "snilsOperator",
        "oid",
        "rtrnCode",
        "ra",
        "snils",
        "lastName",
        "firstName",
        "middleName",
        "gender",
        "birthDate",
        "birthPlace",
        "citizenship",
        "doc",
        "addressRegistration",
        "addressReqEqualsHom",
        "addressHome",
        "email",
        "mobile",
        "mode"
})
@XmlRootElement(name = "ESIARegisterBySimplifiedRequest", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
public class ESIARegisterBySimplifiedRequest
        implements Serializable {

    // Optional element; when absent the field stays null and the element is left out of the
    // marshalled XML. The propOrder list on the class fixes the element order, so a field added or
    // renamed here must be listed there as well.
    @XmlElement(name = "RoutingCode", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    @XmlSchemaType(name = "string")
    protected EnvType routingCode;
    // Required in the schema and non-null for bean validation. The pattern allows exactly three
    // digits, dash, three digits, dash, three digits, one space, two digits, so "123-456-789 01"
    // is 14 characters, which matches the size bounds.
    @XmlElement(name = "SnilsOperator", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snilsOperator;
    // Required and non-null, but no length or pattern is checked here, so any non-null string,
    // even an empty one, passes validation.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @NotNull
    protected String oid;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    protected String rtrnCode;
    // A primitive int is never null, so @NotNull can never fail on this field. When the element is
    // absent on unmarshalling, the field keeps 0.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    @NotNull
    protected int ra;
    // Optional, with the same format as snilsOperator, for example "123-456-789 01". Size and
    // pattern are checked only when the value is non-null, because bean validation treats null as
    // valid for these constraints.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snils;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @NotNull
    protected String lastName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @NotNull
    protected String firstName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    protected String middleName;
    // The enum is written as the schema type string. An input value that matches no constant
    // leaves the field null, and the @NotNull check then rejects it.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected GenderType gender;
    // Ten characters in the form dd.mm.yyyy, for example "05.11.1990". The pattern only limits the
    // first digit of the day to 0-3 and the first digit of the month to 0-1, so a value like
    // "39.19.2000" still passes. Real calendar checking has to happen elsewhere.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String birthDate;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    @Size(max = 2000)
    protected String birthPlace;
    // Exactly three upper-case Latin letters, for example "RUS". The @Size and @Pattern
    // constraints each enforce the length on their own.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @NotNull
    @Size(min = 3, max = 3)
    @Pattern(regexp = "[A-Z]{3}")
    protected String citizenship;
    // @Valid cascades validation into the nested document's own constraints. Without it, only the
    // null check on the reference would run.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @NotNull
    @Valid
    protected Document2Type doc;
    // Optional. When present, its constraints are validated through @Valid.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    @Valid
    protected AddressType addressRegistration;
    // The pattern matches the whole value, so the only non-null value that validates is the
    // literal "equals". Null means the flag is absent.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    @Pattern(regexp = "equals")
    protected String addressReqEqualsHom;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    @Valid
    protected AddressType addressHome;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    @Size(max = 2000)
    @Pattern(regexp = "[0-9a-zA-Z_.\\-]{2,50}[@]{1}[0-9a-zA-Z_./-]{2,50}[.]{1}[a-zA-Z]{2,5}")
    protected String email;
    // The format is +7(ddd)ddddddd, for example "+7(912)3456789". That is 14 characters, which is
    // consistent with the @Size bounds.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\+7\\(\\d{3}\\)\\d{7}")
    protected String mobile;
    // Required enum, marshalled as a string. An unknown input value becomes null and fails the
    // @NotNull check.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected ModeType mode;

    /**
     * Gets the value of the routingCode property.
     *
     * @return possible object is
     * {@link EnvType }
     */
    public EnvType getRoutingCode() {
        return routingCode;
    }

    /**
     * Sets the value of the routingCode property.
     *
     * @param value allowed object is
     *              {@link EnvType }
     */
    public void setRoutingCode(EnvType value) {
        this.routingCode = value;
    }

    /**
     * Gets the value of the snilsOperator property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSnilsOperator() {
        return snilsOperator;
    }

    /**
     * Sets the value of the snilsOperator property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSnilsOperator(String value) {
        this.snilsOperator = value;
    }

    /**
     * Gets the value of the oid property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOid() {
        return oid;
    }

    /**
     * Sets the value of the oid property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOid(String value) {
        this.oid = value;
    }

    /**
     * Gets the value of the rtrnCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRtrnCode() {
        return rtrnCode;
    }

    /**
     * Sets the value of the rtrnCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRtrnCode(String value) {
        this.rtrnCode = value;
    }

    /**
     * Gets the value of the ra property.
     *
     * @return the ra value
     */
    public int getRa() {
        return ra;
    }

    /**
     * Sets the value of the ra property.
     *
     * @param value the ra value
     */
    public void setRa(int value) {
        this.ra = value;
    }

    /**
     * Gets the value of the snils property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSnils() {
        return snils;
    }

    /**
     * Sets the value of the snils property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSnils(String value) {
        this.snils = value;
    }

    /**
     * Gets the value of the lastName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets the value of the lastName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLastName(String value) {
        this.lastName = value;
    }

    /**
     * Gets the value of the firstName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the value of the firstName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFirstName(String value) {
        this.firstName = value;
    }

    /**
     * Gets the value of the middleName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * Sets the value of the middleName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMiddleName(String value) {
        this.middleName = value;
    }

    /**
     * Gets the value of the gender property.
     *
     * @return possible object is
     * {@link GenderType }
     */
    public GenderType getGender() {
        return gender;
    }

    /**
     * Sets the value of the gender property.
     *
     * @param value allowed object is
     *              {@link GenderType }
     */
    public void setGender(GenderType value) {
        this.gender = value;
    }

    /**
     * Gets the value of the birthDate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getBirthDate() {
        return birthDate;
    }

    /**
     * Sets the value of the birthDate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBirthDate(String value) {
        this.birthDate = value;
    }

    /**
     * Gets the value of the birthPlace property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getBirthPlace() {
        return birthPlace;
    }

    /**
     * Sets the value of the birthPlace property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBirthPlace(String value) {
        this.birthPlace = value;
    }

    /**
     * Gets the value of the citizenship property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCitizenship() {
        return citizenship;
    }

    /**
     * Sets the value of the citizenship property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCitizenship(String value) {
        this.citizenship = value;
    }

    /**
     * Gets the value of the doc property.
     *
     * @return possible object is
     * {@link Document2Type }
     */
    public Document2Type getDoc() {
        return doc;
    }

    /**
     * Sets the value of the doc property.
     *
     * @param value allowed object is
     *              {@link Document2Type }
     */
    public void setDoc(Document2Type value) {
        this.doc = value;
    }

    /**
     * Gets the value of the addressRegistration property.
     *
     * @return possible object is
     * {@link AddressType }
     */
    public AddressType getAddressRegistration() {
        return addressRegistration;
    }

    /**
     * Sets the value of the addressRegistration property.
     *
     * @param value allowed object is
     *              {@link AddressType }
     */
    public void setAddressRegistration(AddressType value) {
        this.addressRegistration = value;
    }

    /**
     * Gets the value of the addressReqEqualsHom property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAddressReqEqualsHom() {
        return addressReqEqualsHom;
    }

    /**
     * Sets the value of the addressReqEqualsHom property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAddressReqEqualsHom(String value) {
        this.addressReqEqualsHom = value;
    }

    /**
     * Gets the value of the addressHome property.
     *
     * @return possible object is
     * {@link AddressType }
     */
    public AddressType getAddressHome() {
        return addressHome;
    }

    /**
     * Sets the value of the addressHome property.
     *
     * @param value allowed object is
     *              {@link AddressType }
     */
    public void setAddressHome(AddressType value) {
        this.addressHome = value;
    }

    /**
     * Gets the value of the email property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the mobile property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * Sets the value of the mobile property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMobile(String value) {
        this.mobile = value;
    }

    /**
     * Gets the value of the mode property.
     *
     * @return possible object is
     * {@link ModeType }
     */
    public ModeType getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     *
     * @param value allowed object is
     *              {@link ModeType }
     */
    public void setMode(ModeType value) {
        this.mode = value;
    }

    // Compares all twenty fields in the order of propOrder. Any field added to the class must also
    // be added here, and to hashCode, which hashes the same fields so that equal instances hash
    // alike in hash-based collections.
    public boolean equals(Object object) {
        // Uses an exact class match instead of instanceof, so a subclass instance never equals a
        // base instance. This keeps the comparison symmetric.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIARegisterBySimplifiedRequest that = ((ESIARegisterBySimplifiedRequest) object);
        {
            EnvType lhsRoutingCode;
            lhsRoutingCode = this.getRoutingCode();
            EnvType rhsRoutingCode;
            rhsRoutingCode = that.getRoutingCode();
            // The null check reads the field directly but the comparison uses the getter value.
            // The two agree only while getters return the field unchanged, so an overriding getter
            // would break this logic.
            if (this.routingCode != null) {
                if (that.routingCode == null) {
                    return false;
                }
                if (!lhsRoutingCode.equals(rhsRoutingCode)) {
                    return false;
                }
            } else if (that.routingCode != null) {
                return false;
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
            } else if (that.snilsOperator != null) {
                return false;
            }
        }
        {
            String lhsOid;
            lhsOid = this.getOid();
            String rhsOid;
            rhsOid = that.getOid();
            if (this.oid != null) {
                if (that.oid == null) {
                    return false;
                }
                if (!lhsOid.equals(rhsOid)) {
                    return false;
                }
            } else if (that.oid != null) {
                return false;
            }
        }
        {
            String lhsRtrnCode;
            lhsRtrnCode = this.getRtrnCode();
            String rhsRtrnCode;
            rhsRtrnCode = that.getRtrnCode();
            if (this.rtrnCode != null) {
                if (that.rtrnCode == null) {
                    return false;
                }
                if (!lhsRtrnCode.equals(rhsRtrnCode)) {
                    return false;
                }
            } else if (that.rtrnCode != null) {
                return false;
            }
        }
        {
            // A primitive needs no null handling. An absent ra, which unmarshals as 0, therefore
            // equals an explicit 0.
            int lhsRa;
            lhsRa = this.getRa();
            int rhsRa;
            rhsRa = that.getRa();
            if (lhsRa != rhsRa) {
                return false;
            }
        }
        {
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
            } else if (that.snils != null) {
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
            } else if (that.lastName != null) {
                return false;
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
            } else if (that.firstName != null) {
                return false;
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
            } else if (that.middleName != null) {
                return false;
            }
        }
        {
            GenderType lhsGender;
            lhsGender = this.getGender();
            GenderType rhsGender;
            rhsGender = that.getGender();
            if (this.gender != null) {
                if (that.gender == null) {
                    return false;
                }
                if (!lhsGender.equals(rhsGender)) {
                    return false;
                }
            } else if (that.gender != null) {
                return false;
            }
        }
        {
            String lhsBirthDate;
            lhsBirthDate = this.getBirthDate();
            String rhsBirthDate;
            rhsBirthDate = that.getBirthDate();
            if (this.birthDate != null) {
                if (that.birthDate == null) {
                    return false;
                }
                if (!lhsBirthDate.equals(rhsBirthDate)) {
                    return false;
                }
            } else if (that.birthDate != null) {
                return false;
            }
        }
        {
            String lhsBirthPlace;
            lhsBirthPlace = this.getBirthPlace();
            String rhsBirthPlace;
            rhsBirthPlace = that.getBirthPlace();
            if (this.birthPlace != null) {
                if (that.birthPlace == null) {
                    return false;
                }
                if (!lhsBirthPlace.equals(rhsBirthPlace)) {
                    return false;
                }
            } else if (that.birthPlace != null) {
                return false;
            }
        }
        {
            String lhsCitizenship;
            lhsCitizenship = this.getCitizenship();
            String rhsCitizenship;
            rhsCitizenship = that.getCitizenship();
            if (this.citizenship != null) {
                if (that.citizenship == null) {
                    return false;
                }
                if (!lhsCitizenship.equals(rhsCitizenship)) {
                    return false;
                }
            } else if (that.citizenship != null) {
                return false;
            }
        }
        {
            Document2Type lhsDoc;
            lhsDoc = this.getDoc();
            Document2Type rhsDoc;
            rhsDoc = that.getDoc();
            // Delegates to Document2Type.equals, so the result depends on how that class defines
            // equality.
            if (this.doc != null) {
                if (that.doc == null) {
                    return false;
                }
                if (!lhsDoc.equals(rhsDoc)) {
                    return false;
                }
            } else if (that.doc != null) {
                return false;
            }
        }
        {
            // Delegates to AddressType.equals for both address fields.
            AddressType lhsAddressRegistration;
            lhsAddressRegistration = this.getAddressRegistration();
            AddressType rhsAddressRegistration;
            rhsAddressRegistration = that.getAddressRegistration();
            if (this.addressRegistration != null) {
                if (that.addressRegistration == null) {
                    return false;
                }
                if (!lhsAddressRegistration.equals(rhsAddressRegistration)) {
                    return false;
                }
            } else if (that.addressRegistration != null) {
                return false;
            }
        }
        {
            String lhsAddressReqEqualsHom;
            lhsAddressReqEqualsHom = this.getAddressReqEqualsHom();
            String rhsAddressReqEqualsHom;
            rhsAddressReqEqualsHom = that.getAddressReqEqualsHom();
            if (this.addressReqEqualsHom != null) {
                if (that.addressReqEqualsHom == null) {
                    return false;
                }
                if (!lhsAddressReqEqualsHom.equals(rhsAddressReqEqualsHom)) {
                    return false;
                }
            } else if (that.addressReqEqualsHom != null) {
                return false;
            }
        }
        {
            AddressType lhsAddressHome;
            lhsAddressHome = this.getAddressHome();
            AddressType rhsAddressHome;
            rhsAddressHome = that.getAddressHome();
            if (this.addressHome != null) {
                if (that.addressHome == null) {
                    return false;
                }
                if (!lhsAddressHome.equals(rhsAddressHome)) {
                    return false;
                }
            } else if (that.addressHome != null) {
                return false;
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
            } else if (that.email != null) {
                return false;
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
            } else if (that.mobile != null) {
                return false;
            }
        }
        {
            ModeType lhsMode;
            lhsMode = this.getMode();
            ModeType rhsMode;
            rhsMode = that.getMode();
            if (this.mode != null) {
                if (that.mode == null) {
                    return false;
                }
                if (!lhsMode.equals(rhsMode)) {
                    return false;
                }
            } else if (that.mode != null) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        return Objects.hash(routingCode, snilsOperator, oid, rtrnCode, ra, snils, lastName, firstName,
                middleName, gender, birthDate, birthPlace, citizenship, doc, addressRegistration,
                addressReqEqualsHom, addressHome, email, mobile, mode);
    }

}
