package ru.obretec.nbp.artefacts.x.register._1_2;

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
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for RegisterBiometricDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegisterBiometricDataType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", propOrder = {
    "id",
    "date",
    "raId",
    "personId",
    "idpMnemonic",
    "datas",
    "personMetadatas"
})
public class RegisterBiometricDataType implements Serializable {

    // The pattern is the XML Name production minus colons, so the id must start with a letter or
    // underscore; @XmlID also makes it the target of any IDREF in the same document.
    @XmlElement(name = "Id", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    @NotNull
    @Pattern(regexp = "[[_:A-Za-z]-[:]][[-._:A-Za-z0-9]-[:]]*")
    protected String id;
    // Equality uses XMLGregorianCalendar.equals, which compares instants, so two values with
    // different timezones but the same moment compare equal.
    @XmlElement(name = "Date", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", required = true)
    @XmlSchemaType(name = "dateTime")
    @NotNull
    protected XMLGregorianCalendar date;
    // Length limits here and below are enforced only by a Bean Validation pass; JAXB marshalling
    // does not check them.
    @XmlElement(name = "RaId", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", required = true)
    @NotNull
    @Size(max = 36)
    protected String raId;
    @XmlElement(name = "PersonId", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", required = true)
    @NotNull
    @Size(max = 100)
    protected String personId;
    @XmlElement(name = "IdpMnemonic", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", required = true)
    @NotNull
    @Size(max = 50)
    protected String idpMnemonic;
    // Between 1 and 30 entries once validated; @Valid cascades validation into each
    // BiometricDataType.
    @XmlElement(name = "Data", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", required = true)
    @NotNull
    @Size(min = 1, max = 30)
    @Valid
    protected List<BiometricDataType> datas;

    // Optional and unbounded; no @NotNull, so an absent list is accepted.
    @XmlElement(name = "PersonMetadata", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0")
    @Valid
    protected List<MetadataType> personMetadatas;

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
     * Gets the value of the date property.
     *
     * @return possible object is {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     *
     * @param value allowed object is {@link XMLGregorianCalendar }
     */
    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    /**
     * Gets the value of the raId property.
     *
     * @return possible object is {@link String }
     */
    public String getRaId() {
        return raId;
    }

    /**
     * Sets the value of the raId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRaId(String value) {
        this.raId = value;
    }

    /**
     * Gets the value of the personId property.
     *
     * @return possible object is {@link String }
     */
    public String getPersonId() {
        return personId;
    }

    /**
     * Sets the value of the personId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPersonId(String value) {
        this.personId = value;
    }

    /**
     * Gets the value of the idpMnemonic property.
     *
     * @return possible object is {@link String }
     */
    public String getIdpMnemonic() {
        return idpMnemonic;
    }

    /**
     * Sets the value of the idpMnemonic property.
     *
     * @param value allowed object is {@link String }
     */
    public void setIdpMnemonic(String value) {
        this.idpMnemonic = value;
    }

    /**
     * Gets the value of the datas property.
     * <p>
     * This accessor method returns a reference to the live list, not a snap
     * shot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE>
     * method for the datas property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDatas().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link BiometricDataType }
     */
    public List<BiometricDataType> getDatas() {
        // Lazy creation means this getter never returns null, and calling it on an unset object
        // allocates an empty list as a side effect.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return this.datas;
    }

    // Live list like getDatas; there is no setter, so callers add to the returned list.
    public List<MetadataType> getPersonMetadatas() {
        if (personMetadatas == null) {
            personMetadatas = new ArrayList<>();
        }
        return this.personMetadatas;
    }

    // equals is overridden without hashCode, so equal instances can land in different hash
    // buckets.
    @Override
    public boolean equals(Object object) {
        // The exact-class check keeps equals symmetric with subclasses; the null test must come
        // first so getClass is not called on null.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        if (this == object) {
            return true;
        }

        RegisterBiometricDataType that = ((RegisterBiometricDataType) object);

        {
            String lhsId;
            lhsId = this.getId();
            String rhsId;
            rhsId = that.getId();
            // Fields are null-checked directly rather than through the getters so the comparison
            // does not allocate lists.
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
            XMLGregorianCalendar lhsDate;
            lhsDate = this.getDate();
            XMLGregorianCalendar rhsDate;
            rhsDate = that.getDate();
            if (this.date != null) {
                if (that.date != null) {
                    if (!lhsDate.equals(rhsDate)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.date != null) {
                    return false;
                }
            }
        }

        {
            String lhsRaId;
            lhsRaId = this.getRaId();
            String rhsRaId;
            rhsRaId = that.getRaId();
            if (this.raId != null) {
                if (that.raId != null) {
                    if (!lhsRaId.equals(rhsRaId)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.raId != null) {
                    return false;
                }
            }
        }

        {
            String lhsPersonId;
            lhsPersonId = this.getPersonId();
            String rhsPersonId;
            rhsPersonId = that.getPersonId();
            if (this.personId != null) {
                if (that.personId != null) {
                    if (!lhsPersonId.equals(rhsPersonId)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.personId != null) {
                    return false;
                }
            }
        }

        {
            String lhsIdpMnemonic;
            lhsIdpMnemonic = this.getIdpMnemonic();
            String rhsIdpMnemonic;
            rhsIdpMnemonic = that.getIdpMnemonic();
            if (this.idpMnemonic != null) {
                if (that.idpMnemonic != null) {
                    if (!lhsIdpMnemonic.equals(rhsIdpMnemonic)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.idpMnemonic != null) {
                    return false;
                }
            }
        }

        {
            // A null list and an empty list are treated as equal; reading the field first avoids
            // creating a list on either side.
            List<BiometricDataType> lhsDatas;
            lhsDatas = (((this.datas != null) && (!this.datas.isEmpty())) ? this.getDatas() : null);
            List<BiometricDataType> rhsDatas;
            rhsDatas = (((that.datas != null) && (!that.datas.isEmpty())) ? that.getDatas() : null);
            if ((this.datas != null) && (!this.datas.isEmpty())) {
                if ((that.datas != null) && (!that.datas.isEmpty())) {
                    // List.equals is order-sensitive, so the same entries in another order make
                    // the objects unequal.
                    if (!lhsDatas.equals(rhsDatas)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((that.datas != null) && (!that.datas.isEmpty())) {
                    return false;
                }
            }
        }

        {
            // Same null-or-empty equivalence as datas.
            List<MetadataType> lhsPersonMetadatas;
            lhsPersonMetadatas = (((this.personMetadatas != null) && (!this.personMetadatas.isEmpty())) ? this.getPersonMetadatas() : null);
            List<MetadataType> rhsPersonMetadatas;
            rhsPersonMetadatas = (((that.personMetadatas != null) && (!that.personMetadatas.isEmpty())) ? that.getPersonMetadatas() : null);
            if ((this.personMetadatas != null) && (!this.personMetadatas.isEmpty())) {
                if ((that.personMetadatas != null) && (!that.personMetadatas.isEmpty())) {
                    if (!lhsPersonMetadatas.equals(rhsPersonMetadatas)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((that.personMetadatas != null) && (!that.personMetadatas.isEmpty())) {
                    return false;
                }
            }
        }

        return true;
    }

}
