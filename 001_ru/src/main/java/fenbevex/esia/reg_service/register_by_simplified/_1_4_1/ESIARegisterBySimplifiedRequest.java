package fenbevex.esia.reg_service.register_by_simplified._1_4_1;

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

import fenbevex.esia.commons.rg_sevices_types._1_4_1.AddressType;
import fenbevex.esia.commons.rg_sevices_types._1_4_1.Document2Type;
import fenbevex.esia.commons.rg_sevices_types._1_4_1.EnvType;
import fenbevex.esia.commons.rg_sevices_types._1_4_1.GenderType;
import fenbevex.esia.commons.rg_sevices_types._1_4_1.ModeType;

/**
 * Входные параметры запроса на регистрацию путем проставления отметки о прохождении первичной идентификации.
 *
 * Java class for ESIARegisterBySimplifiedRequestType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIARegisterBySimplifiedRequestType", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", propOrder = {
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
@XmlRootElement(name = "ESIARegisterBySimplifiedRequest", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
public class ESIARegisterBySimplifiedRequest implements Serializable {

    /**
     * Идентификатор среды назначения данного сообщения.
     *
     */
    @XmlElement(name = "RoutingCode", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    @XmlSchemaType(name = "string")
    protected EnvType routingCode;
    /** СНИЛС оператора. */
    @XmlElement(name = "SnilsOperator", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snilsOperator;
    /** Код ведомственной организации (идентификатор ведомственной организации в ЕСИА). */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @NotNull
    protected String oid;
    /** Код возврата (идентификатор бизнес-действия). */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    protected String rtrnCode;
    /**
     * Идентификатор удостоверяющего центра, в котором пользователь был проверен.
     */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    @NotNull
    protected int ra;
    /** СНИЛС физического лица. */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snils;
    /** Фамилия физического лица */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @NotNull
    protected String lastName;
    /** Имя физического лица */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @NotNull
    protected String firstName;
    /** Отчество физического лица */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    protected String middleName;
    /** Пол физического лица. */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected GenderType gender;
    /** Дата рождения пользователя. */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String birthDate;
    /** Место рождения физического лица */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    @Size(max = 2000)
    protected String birthPlace;
    /** Код страны, гражданином которой является физическое лицо. */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @NotNull
    @Size(min = 3, max = 3)
    @Pattern(regexp = "[A-Z]{3}")
    protected String citizenship;
    /**
     * Документ, удостоверяющий личность, указанный при регистрации.
     */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @NotNull
    @Valid
    protected Document2Type doc;
    /** Адрес регистрации пользователя. */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    @Valid
    protected AddressType addressRegistration;
    /**
     * Признак равенства адреса регистрации пользователя (см. {@link ESIARegisterBySimplifiedRequest#addressRegistration}) его домашнему адресу.
     * Параметр может принимать только значение = "equals"
     */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    @Pattern(regexp = "equals")
    protected String addressReqEqualsHom;
    /** Домашний адрес пользователя. */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    @Valid
    protected AddressType addressHome;
    /** Email пользователя. */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    @Size(max = 2000)
    @Pattern(regexp = "[0-9a-zA-Z_.\\-]{2,50}[@]{1}[0-9a-zA-Z_./-]{2,50}[.]{1}[a-zA-Z]{2,5}")
    protected String email;
    /** Номер мобильного телефона пользователя. */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\+7\\(\\d{3}\\)\\d{7}")
    protected String mobile;
    /** Режим выполнения операции. */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected ModeType mode;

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
     * Gets the value of the oid property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOid() {
        return oid;
    }

    /**
     * Sets the value of the oid property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOid(String value) {
        this.oid = value;
    }

    /**
     * Gets the value of the rtrnCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRtrnCode() {
        return rtrnCode;
    }

    /**
     * Sets the value of the rtrnCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRtrnCode(String value) {
        this.rtrnCode = value;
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
     * Gets the value of the snils property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSnils() {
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
    public void setSnils(String value) {
        this.snils = value;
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
     * Gets the value of the gender property.
     *
     * @return
     *     possible object is
     *     {@link GenderType}
     *
     */
    public GenderType getGender() {
        return gender;
    }

    /**
     * Sets the value of the gender property.
     *
     * @param value
     *     allowed object is
     *     {@link GenderType}
     *
     */
    public void setGender(GenderType value) {
        this.gender = value;
    }

    /**
     * Gets the value of the birthDate property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBirthDate() {
        return birthDate;
    }

    /**
     * Sets the value of the birthDate property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBirthDate(String value) {
        this.birthDate = value;
    }

    /**
     * Gets the value of the birthPlace property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBirthPlace() {
        return birthPlace;
    }

    /**
     * Sets the value of the birthPlace property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBirthPlace(String value) {
        this.birthPlace = value;
    }

    /**
     * Gets the value of the citizenship property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCitizenship() {
        return citizenship;
    }

    /**
     * Sets the value of the citizenship property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCitizenship(String value) {
        this.citizenship = value;
    }

    /**
     * Gets the value of the doc property.
     *
     * @return
     *     possible object is
     *     {@link Document2Type}
     *
     */
    public Document2Type getDoc() {
        return doc;
    }

    /**
     * Sets the value of the doc property.
     *
     * @param value
     *     allowed object is
     *     {@link Document2Type}
     *
     */
    public void setDoc(Document2Type value) {
        this.doc = value;
    }

    /**
     * Gets the value of the addressRegistration property.
     *
     * @return
     *     possible object is
     *     {@link AddressType }
     *
     */
    public AddressType getAddressRegistration() {
        return addressRegistration;
    }

    /**
     * Sets the value of the addressRegistration property.
     *
     * @param value
     *     allowed object is
     *     {@link AddressType }
     *
     */
    public void setAddressRegistration(AddressType value) {
        this.addressRegistration = value;
    }

    /**
     * Gets the value of the addressReqEqualsHom property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAddressReqEqualsHom() {
        return addressReqEqualsHom;
    }

    /**
     * Sets the value of the addressReqEqualsHom property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAddressReqEqualsHom(String value) {
        this.addressReqEqualsHom = value;
    }

    /**
     * Gets the value of the addressHome property.
     *
     * @return
     *     possible object is
     *     {@link AddressType }
     *
     */
    public AddressType getAddressHome() {
        return addressHome;
    }

    /**
     * Sets the value of the addressHome property.
     *
     * @param value
     *     allowed object is
     *     {@link AddressType }
     *
     */
    public void setAddressHome(AddressType value) {
        this.addressHome = value;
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

    /**
     * Gets the value of the mode property.
     *
     * @return
     *     possible object is
     *     {@link ModeType}
     *
     */
    public ModeType getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     *
     * @param value
     *     allowed object is
     *     {@link ModeType}
     *
     */
    public void setMode(ModeType value) {
        this.mode = value;
    }

    // Equality covers every field in propOrder, so a field added to the class must also get a
    // block here, or two requests that differ only in that field compare equal. hashCode is
    // built from the same fields, so equal requests hash alike.
    @Override
    public boolean equals(Object object) {
        // The exact class is compared rather than using instanceof, so a subclass instance is
        // never equal to a plain request, which keeps the relation symmetric. A null argument
        // returns false before any field is read.
        if ((object == null) || (this.getClass() != object.getClass())) {
            return false;
        }
        // The identity shortcut comes after the null and class checks; moving it first would not
        // change any result, only skip the per-field work sooner.
        if (this == object) {
            return true;
        }
        final ESIARegisterBySimplifiedRequest that = ((ESIARegisterBySimplifiedRequest) object);
        {
            // Each field gets its own block, so the local lhs and rhs names never clash. Values
            // are read through the getters but null is tested on the fields; both give the same
            // value here because the getters only return the field.
            EnvType lhsRoutingCode;
            lhsRoutingCode = this.getRoutingCode();
            EnvType rhsRoutingCode;
            rhsRoutingCode = that.getRoutingCode();
            // Null counts as equal only to null. A field set on one side and absent on the other
            // makes the requests unequal, so an omitted optional element differs from one that is
            // present.
            if (this.routingCode != null) {
                if (that.routingCode == null) {
                    return false;
                }
                // Enum fields compare by identity through equals, so two messages with the same
                // routing code value compare equal.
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
                // String comparison is exact and case-sensitive, and no whitespace is trimmed. For
                // example "123-456-789 01" and "12345678901" differ, even though both could stand
                // for the same number; only the first matches the declared pattern.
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
            // ra is a primitive int, so it can never be null and needs no null branch. An element
            // absent from the XML leaves it at 0, which compares equal to an explicit 0. For the
            // same reason the @NotNull on that field can never fail.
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
            // Nested document and address objects are compared through their own equals. Whether
            // that compares their content or only their identity depends on those types.
            Document2Type lhsDoc;
            lhsDoc = this.getDoc();
            Document2Type rhsDoc;
            rhsDoc = that.getDoc();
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
            // The only value the pattern accepts is "equals", so on valid input this block
            // separates present from absent, and a lowercase "equals" also differs from "EQUALS".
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
        // Reaching this point means all twenty fields matched, with nulls counted as matching only
        // nulls.
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(routingCode, snilsOperator, oid, rtrnCode, ra, snils, lastName, firstName,
                middleName, gender, birthDate, birthPlace, citizenship, doc, addressRegistration,
                addressReqEqualsHom, addressHome, email, mobile, mode);
    }

}
