package fenbevex.esia.reg_service.register._1_4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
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
 * JAXB binds fields directly, so the XML element order follows propOrder rather than declaration
 * order; reordering propOrder changes the wire format that the schema validates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIARegisterRequestType", namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", propOrder = {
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
@XmlRootElement(name = "ESIARegisterRequest", namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
public class ESIARegisterRequest
        implements Serializable
{

    // Optional element; when null it is left out of the XML, and equals treats two null routing
    // codes as equal.
    @XmlElement(name = "RoutingCode", namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
    @XmlSchemaType(name = "string")
    protected EnvType routingCode;
    // Must match the pattern, e.g. "123-456-789 01" is exactly 14 characters, so the size and
    // pattern constraints agree.
    @XmlElement(name = "SnilsOperator", namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snilsOperator;
    // A primitive int is never null, so @NotNull here can never fail; an absent element unmarshals
    // to 0 and equals compares it by value.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
    @NotNull
    protected int ra;
    // Optional, but when present it must have the same 14-character grouped format as
    // snilsOperator.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\d{3}-\\d{3}-\\d{3} \\d{2}")
    protected String snils;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", required = true)
    @NotNull
    protected String lastName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", required = true)
    @NotNull
    protected String firstName;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
    protected String middleName;
    // Serialized as its string value; an unknown value in the XML does not map to any constant.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected GenderType gender;
    // The pattern checks only the shape dd.mm.yyyy with loose digit ranges, so "39.19.0000"
    // passes; real calendar checks must be done elsewhere.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String birthDate;
    // @Valid cascades bean validation into the document's own constraints, and a null doc fails
    // @NotNull before cascading.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", required = true)
    @NotNull
    @Valid
    protected Document2Type doc;
    // The pattern caps the whole address well below 2000 characters (at most 50 + 1 + 50 + 1 + 5 =
    // 107), so the size limit never binds on its own.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
    @Size(max = 2000)
    @Pattern(regexp = "[0-9a-zA-Z_.\\-]{2,50}[@]{1}[0-9a-zA-Z_./-]{2,50}[.]{1}[a-zA-Z]{2,5}")
    protected String email;
    // Example of the accepted form: "+7(912)3456789" is 14 characters, so the size constraint
    // matches the pattern exactly.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", required = true)
    @NotNull
    @Size(min = 14, max = 14)
    @Pattern(regexp = "\\+7\\(\\d{3}\\)\\d{7}")
    protected String mobile;
    // Exactly three uppercase Latin letters; lowercase input is rejected, not normalized.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", required = true)
    @NotNull
    @Size(min = 3, max = 3)
    @Pattern(regexp = "[A-Z]{3}")
    protected String citizenship;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected ModeType mode;
    // Each list item is written as a repeated "address" element; at most two are allowed, and an
    // empty or absent list is valid.
    @XmlElement(name = "address", namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
    @Size(min = 0, max = 2)
    @Valid
    protected List<AddressType> addresses;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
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
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the address property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAddresses().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AddressType }
     */
    public List<AddressType> getAddresses() {
        // Lazily creates the list so callers can always add to it; after this call a previously
        // null field becomes an empty list.
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        return addresses;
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
     * {@inheritDoc}
     */
    public boolean equals(Object object) {
        // The class check rejects subclasses, keeping equals symmetric between this type and any
        // subclass.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIARegisterRequest that = ((ESIARegisterRequest) object);
        EnvType lhsRoutingCode;
        lhsRoutingCode = this.getRoutingCode();
        EnvType rhsRoutingCode;
        rhsRoutingCode = that.getRoutingCode();
        // Null on both sides counts as equal; null on only one side counts as different.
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
        int lhsRa;
        lhsRa = this.getRa();
        int rhsRa;
        rhsRa = that.getRa();
        // Compared as primitives, so an absent ra (0) equals an explicit 0.
        if (lhsRa!= rhsRa) {
            return false;
        }
        String lhsSnils;
        lhsSnils = this.getSnils();
        String rhsSnils;
        rhsSnils = that.getSnils();
        if (this.snils!= null) {
            if (that.snils!= null) {
                if (!lhsSnils.equals(rhsSnils)) {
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
        GenderType lhsGender;
        lhsGender = this.getGender();
        GenderType rhsGender;
        rhsGender = that.getGender();
        if (this.gender!= null) {
            if (that.gender!= null) {
                if (!lhsGender.equals(rhsGender)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.gender!= null) {
                return false;
            }
        }
        String lhsBirthDate;
        lhsBirthDate = this.getBirthDate();
        String rhsBirthDate;
        rhsBirthDate = that.getBirthDate();
        if (this.birthDate!= null) {
            if (that.birthDate!= null) {
                if (!lhsBirthDate.equals(rhsBirthDate)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.birthDate!= null) {
                return false;
            }
        }
        Document2Type lhsDoc;
        lhsDoc = this.getDoc();
        Document2Type rhsDoc;
        rhsDoc = that.getDoc();
        if (this.doc!= null) {
            if (that.doc!= null) {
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
        String lhsCitizenship;
        lhsCitizenship = this.getCitizenship();
        String rhsCitizenship;
        rhsCitizenship = that.getCitizenship();
        if (this.citizenship!= null) {
            if (that.citizenship!= null) {
                if (!lhsCitizenship.equals(rhsCitizenship)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.citizenship!= null) {
                return false;
            }
        }
        ModeType lhsMode;
        lhsMode = this.getMode();
        ModeType rhsMode;
        rhsMode = that.getMode();
        if (this.mode!= null) {
            if (that.mode!= null) {
                if (!lhsMode.equals(rhsMode)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.mode!= null) {
                return false;
            }
        }
        List<AddressType> lhsAddresses;
        // Null and empty lists are both normalized to null here, so a list only touched by
        // getAddresses still equals one never created.
        lhsAddresses = ((this.addresses!= null)&&(!this.addresses.isEmpty()) ? this.getAddresses() : null);
        List<AddressType> rhsAddresses;
        rhsAddresses = ((that.addresses!= null)&&(!that.addresses.isEmpty())?that.getAddresses(): null);
        if ((this.addresses!= null)&&(!this.addresses.isEmpty())) {
            if ((that.addresses!= null)&&(!that.addresses.isEmpty())) {
                // List equality is order-sensitive, so the same addresses in a different order
                // make the requests unequal.
                if (!lhsAddresses.equals(rhsAddresses)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if ((that.addresses!= null)&&(!that.addresses.isEmpty())) {
                return false;
            }
        }
        String lhsBirthPlace;
        lhsBirthPlace = this.getBirthPlace();
        String rhsBirthPlace;
        rhsBirthPlace = that.getBirthPlace();
        if (this.birthPlace!= null) {
            if (that.birthPlace!= null) {
                if (!lhsBirthPlace.equals(rhsBirthPlace)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.birthPlace!= null) {
                return false;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Null and empty address lists hash alike, matching equals.
        List<AddressType> theAddresses = (((this.addresses!= null)&&(!this.addresses.isEmpty())) ? this.addresses : null);
        return Objects.hash(routingCode, snilsOperator, ra, snils, lastName, firstName, middleName, gender, birthDate, doc, email, mobile, citizenship, mode, theAddresses, birthPlace);
    }


}
