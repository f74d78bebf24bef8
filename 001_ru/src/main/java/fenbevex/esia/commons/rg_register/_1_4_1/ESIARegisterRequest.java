package fenbevex.esia.commons.rg_register._1_4_1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
 * <p>Java class for ESIARegisterRequestType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="ESIARegisterRequestType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="RoutingCode" minOccurs="0"/>
 *         &lt;element name="SnilsOperator"/>
 *         &lt;element name="ra"/>
 *         &lt;element name="snils" minOccurs="0"/>
 *         &lt;element name="lastName"/>
 *         &lt;element name="firstName"/>
 *         &lt;element name="middleName" minOccurs="0"/>
 *         &lt;element name="gender"/>
 *         &lt;element name="birthDate"/>
 *         &lt;element name="doc"/>
 *         &lt;element name="email" minOccurs="0"/>
 *         &lt;element name="mobile"/>
 *         &lt;element name="citizenship"/>
 *         &lt;element name="mode"/>
 *         &lt;element name="address" maxOccurs="2" minOccurs="0"/>
 *         &lt;element name="birthPlace" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIARegisterRequestType", namespace = "urn://fenbevex/esia/reg_service/register/1.4.1",
        propOrder = {
                "routingCode",
                "snilsOperator",
                "ra",
                "snils",
                "lastName",
                "firstName",
                "middleName",
                "gender",
                "birthDate",
                "doc",
                "email",
                "mobile",
                "citizenship",
                "mode",
                "addresses",
                "birthPlace"
        })
@XmlRootElement(name = "ESIARegisterRequest",
        namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
public class ESIARegisterRequest
        implements Serializable {

    // RoutingCode is the only element whose XML name differs in case from its field. It is
    // optional, so null omits the element on marshalling.
    @XmlElement(name = "RoutingCode", namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
    @XmlSchemaType(name = "string")
    protected EnvType routingCode;
    // The pattern forces the exact layout NNN-NNN-NNN NN. For example, "123-456-789 01" has 14
    // characters, which is why @Size is fixed at 14.
    @XmlElement(name = "SnilsOperator", namespace = "urn://fenbevex/esia/reg_service/register/1.4.1", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snilsOperator;
    // @NotNull has no effect on a primitive int. The field defaults to 0 and is always marshalled,
    // so an unset value is sent as 0 rather than omitted.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
    @NotNull
    protected int ra;
    // The format is the same as snilsOperator, but the field may be null, because @Pattern and
    // @Size skip null values.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snils;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1", required = true)
    @NotNull
    protected String lastName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1", required = true)
    @NotNull
    protected String firstName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
    protected String middleName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected GenderType gender;
    // The date must be text in the form DD.MM.YYYY, for example "05.11.1990", which is 10
    // characters. The pattern checks digit ranges only, so "39.19.0000" still passes.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String birthDate;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1", required = true)
    @NotNull
    @Valid
    protected Document2Type doc;
    // The pattern allows 2–50 local characters, one @, 2–50 domain characters, then a dot and a
    // 2–5 letter suffix. That puts the real maximum near 108 characters, so the 2000 bound never
    // decides. A value with no dot after the domain part fails.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
    @Size(max = 2000)
    @Pattern(regexp="[0-9a-zA-Z_.\\-]{2,50}[@]{1}[0-9a-zA-Z_./-]{2,50}[.]{1}[a-zA-Z]{2,5}")
    protected String email;
    // The number must look like +7(NNN)NNNNNNN, for example "+7(912)3456789". That is 2 + 5 + 7 =
    // 14 characters, which matches the fixed @Size.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp="\\+7\\(\\d{3}\\)\\d{7}")
    protected String mobile;
    // Exactly three uppercase ASCII letters are required. Lowercase or mixed-case input is
    // rejected.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1", required = true)
    @NotNull
    @Size(min = 3, max = 3)
    @Pattern(regexp="[A-Z]{3}")
    protected String citizenship;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected ModeType mode;
    // The schema allows at most two address elements, and @Size mirrors that bound. No setter
    // exists, so addresses are added through getAddresses().
    @XmlElement(name = "address", namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
    @Size(min = 0, max = 2)
    @Valid
    protected List<AddressType> addresses;
    // Only the length is bounded here. Null is allowed because the element is optional.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
    @Size(max = 2000)
    protected String birthPlace;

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
     * Gets the value of the ra property.
     */
    public int getRa() {
        // This returns 0 when ra was never set or was absent from the XML.
        return ra;
    }

    /**
     * Sets the value of the ra property.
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

    // This may return null on an unvalidated instance, even though doc is required and annotated
    // @NotNull.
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

    /**
     * Gets the value of the addresses property.
     * <p/>
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the addresses property.
     * <p/>
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAddresses().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>Objects of the following type(s) are allowed in the list
     * {@link AddressType }
     */
    public List<AddressType> getAddresses() {
        // The list is created lazily, so callers always receive a non-null list that they can
        // change in place.
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        return this.addresses;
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


    // Like the response types, this class does not override hashCode, so equal instances may hash
    // differently.
    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIARegisterRequest that = ((ESIARegisterRequest) object);
        {
            EnvType lhsRoutingCode;
            lhsRoutingCode = this.getRoutingCode();
            EnvType rhsRoutingCode;
            rhsRoutingCode = that.getRoutingCode();
            if (this.routingCode != null) {
                if (that.routingCode != null) {
                    if (!lhsRoutingCode.equals(rhsRoutingCode)) {
                        return false;
                    }
                } else {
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
                if (that.snilsOperator != null) {
                    if (!lhsSnilsOperator.equals(rhsSnilsOperator)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.snilsOperator != null) {
                    return false;
                }
            }
        }
        {
            // Because ra is a primitive, the comparison is plain numeric, with no null branch.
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
                if (that.snils != null) {
                    if (!lhsSnils.equals(rhsSnils)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.snils != null) {
                    return false;
                }
            }
        }
        {
            String lhsLastName;
            lhsLastName = this.getLastName();
            String rhsLastName;
            rhsLastName = that.getLastName();
            if (this.lastName != null) {
                if (that.lastName != null) {
                    if (!lhsLastName.equals(rhsLastName)) {
                        return false;
                    }
                } else {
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
                if (that.firstName != null) {
                    if (!lhsFirstName.equals(rhsFirstName)) {
                        return false;
                    }
                } else {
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
                if (that.middleName != null) {
                    if (!lhsMiddleName.equals(rhsMiddleName)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.middleName != null) {
                    return false;
                }
            }
        }
        {
            GenderType lhsGender;
            lhsGender = this.getGender();
            GenderType rhsGender;
            rhsGender = that.getGender();
            if (this.gender != null) {
                if (that.gender != null) {
                    if (!lhsGender.equals(rhsGender)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.gender != null) {
                    return false;
                }
            }
        }
        {
            String lhsBirthDate;
            lhsBirthDate = this.getBirthDate();
            String rhsBirthDate;
            rhsBirthDate = that.getBirthDate();
            if (this.birthDate != null) {
                if (that.birthDate != null) {
                    if (!lhsBirthDate.equals(rhsBirthDate)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.birthDate != null) {
                    return false;
                }
            }
        }
        {
            Document2Type lhsDoc;
            lhsDoc = this.getDoc();
            Document2Type rhsDoc;
            rhsDoc = that.getDoc();
            if (this.doc != null) {
                if (that.doc != null) {
                    if (!lhsDoc.equals(rhsDoc)) {
                        return false;
                    }
                } else {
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
                if (that.email != null) {
                    if (!lhsEmail.equals(rhsEmail)) {
                        return false;
                    }
                } else {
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
                if (that.mobile != null) {
                    if (!lhsMobile.equals(rhsMobile)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.mobile != null) {
                    return false;
                }
            }
        }
        {
            String lhsCitizenship;
            lhsCitizenship = this.getCitizenship();
            String rhsCitizenship;
            rhsCitizenship = that.getCitizenship();
            if (this.citizenship != null) {
                if (that.citizenship != null) {
                    if (!lhsCitizenship.equals(rhsCitizenship)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.citizenship != null) {
                    return false;
                }
            }
        }
        {
            ModeType lhsMode;
            lhsMode = this.getMode();
            ModeType rhsMode;
            rhsMode = that.getMode();
            if (this.mode != null) {
                if (that.mode != null) {
                    if (!lhsMode.equals(rhsMode)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.mode != null) {
                    return false;
                }
            }
        }
        {
            List<AddressType> lhsAddress;
            // A null address list and an empty one are treated alike, so a getter call that
            // creates an empty list does not break equality.
            lhsAddress = (((this.addresses != null)) && (!this.addresses.isEmpty())) ? this.getAddresses() : null;
            List<AddressType> rhsAddress;
            rhsAddress = (((that.addresses != null)) && (!that.addresses.isEmpty())) ? that.getAddresses() : null;
            if ((((this.addresses != null)) && (!this.addresses.isEmpty()))) {
                if ((((that.addresses != null)) && (!that.addresses.isEmpty()))) {
                    // The comparison depends on order. Two addresses listed in swapped order
                    // compare unequal.
                    if (!lhsAddress.equals(rhsAddress)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((((that.addresses != null)) && (!that.addresses.isEmpty()))) {
                    return false;
                }
            }
        }
        {
            String lhsBirthPlace;
            lhsBirthPlace = this.getBirthPlace();
            String rhsBirthPlace;
            rhsBirthPlace = that.getBirthPlace();
            if (this.birthPlace != null) {
                if (that.birthPlace != null) {
                    if (!lhsBirthPlace.equals(rhsBirthPlace)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.birthPlace != null) {
                    return false;
                }
            }
        }
        return true;
    }
}
