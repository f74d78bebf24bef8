package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import java.io.Serializable;
import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for addressType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addressType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", propOrder = {
        "type",
        "region",
        "fiasCode",
        "addressStr",
        "countryId",
        "zipCode",
        "street",
        "house",
        "flat",
        "frame",
        "building"
})
public class AddressType
        implements Serializable {

    // Required in the schema and checked by @NotNull, but the setter accepts null, so only
    // marshalling or bean validation will catch a missing type.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected AddressesType type;
    // Exactly two ASCII digits when present, so "7" or "077" fails validation; null passes because
    // @Pattern ignores null.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Pattern(regexp = "\\d{2}")
    protected String region;
    // Hex groups of 8-4-4-4-12 characters, the textual UUID layout, in either letter case; since
    // equals compares strings exactly, the same code in upper and lower case counts as different
    // addresses.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Pattern(regexp = "[A-Fa-f0-9]{8}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{12}")
    protected String fiasCode;
    // Mandatory free-text form of the address; it has no length or pattern limit, unlike zipCode.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    protected String addressStr;
    // Three upper-case Latin letters only, so a lower-case code fails validation.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Pattern(regexp = "[A-Z]{3}")
    protected String countryId;
    // Required but only capped at 256 characters, with no digit pattern, so an empty string still
    // passes @NotNull and @Size.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Size(max = 256)
    protected String zipCode;
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    protected String street;
    // The first character must be a Cyrillic letter (including Ё and ё), a Latin letter or a
    // digit; anything may follow, so "12/3" passes but "/12" does not.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Pattern(regexp = "[\u0410-\u042f\u0401\u0430-\u044f\u0451A-Za-z0-9].*")
    protected String house;
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    protected String flat;
    // Same leading-character rule as house.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Pattern(regexp = "[\u0410-\u042f\u0401\u0430-\u044f\u0451A-Za-z0-9].*")
    protected String frame;
    // Same leading-character rule as house and frame.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Pattern(regexp = "[\u0410-\u042f\u0401\u0430-\u044f\u0451A-Za-z0-9].*")
    protected String building;

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     * {@link AddressesType }
     */
    public AddressesType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *              {@link AddressesType }
     */
    public void setType(AddressesType value) {
        this.type = value;
    }

    /**
     * Gets the value of the region property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRegion() {
        return region;
    }

    /**
     * Sets the value of the region property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRegion(String value) {
        this.region = value;
    }

    /**
     * Gets the value of the fiasCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFiasCode() {
        return fiasCode;
    }

    /**
     * Sets the value of the fiasCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFiasCode(String value) {
        this.fiasCode = value;
    }

    /**
     * Gets the value of the addressStr property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAddressStr() {
        return addressStr;
    }

    /**
     * Sets the value of the addressStr property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAddressStr(String value) {
        this.addressStr = value;
    }

    /**
     * Gets the value of the countryId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCountryId() {
        return countryId;
    }

    /**
     * Sets the value of the countryId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCountryId(String value) {
        this.countryId = value;
    }

    /**
     * Gets the value of the zipCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getZipCode() {
        return zipCode;
    }

    /**
     * Sets the value of the zipCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setZipCode(String value) {
        this.zipCode = value;
    }

    /**
     * Gets the value of the street property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getStreet() {
        return street;
    }

    /**
     * Sets the value of the street property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setStreet(String value) {
        this.street = value;
    }

    /**
     * Gets the value of the house property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getHouse() {
        return house;
    }

    /**
     * Sets the value of the house property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setHouse(String value) {
        this.house = value;
    }

    /**
     * Gets the value of the flat property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFlat() {
        return flat;
    }

    /**
     * Sets the value of the flat property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFlat(String value) {
        this.flat = value;
    }

    /**
     * Gets the value of the frame property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFrame() {
        return frame;
    }

    /**
     * Sets the value of the frame property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFrame(String value) {
        this.frame = value;
    }

    /**
     * Gets the value of the building property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getBuilding() {
        return building;
    }

    /**
     * Sets the value of the building property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBuilding(String value) {
        this.building = value;
    }

    // Equality compares every field in propOrder, with two nulls counting as equal; hashCode
    // combines the same fields, so equal instances hash alike in hash-based collections.
    @SuppressWarnings("all")
    @Override
    public boolean equals(final Object object) {
        // The exact class check, rather than instanceof, keeps a subclass instance from ever
        // equalling an AddressType.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final AddressType that = ((AddressType) object);
        AddressesType leftType;
        leftType = this.getType();
        AddressesType rightType;
        rightType = that.getType();
        // This null test is repeated for each field: a null on one side only gives false, both
        // null moves on, and equals is called only when the left value is non-null.
        if (this.type != null) {
            if (that.type == null) {
                return false;
            }
            // AddressesType is an enum, so this equals is identity.
            if (!leftType.equals(rightType)) {
                return false;
            }
        } else {
            if (that.type != null) {
                return false;
            }
        }
        String leftRegion;
        leftRegion = this.getRegion();
        String rightRegion;
        rightRegion = that.getRegion();
        if (this.region != null) {
            if (that.region == null) {
                return false;
            }
            if (!leftRegion.equals(rightRegion)) {
                return false;
            }
        } else {
            if (that.region != null) {
                return false;
            }
        }
        String leftFiasCode;
        leftFiasCode = this.getFiasCode();
        String rightFiasCode;
        rightFiasCode = that.getFiasCode();
        if (this.fiasCode != null) {
            if (that.fiasCode == null) {
                return false;
            }
            // An exact, case-sensitive string comparison; no normalising of the code is done.
            if (!leftFiasCode.equals(rightFiasCode)) {
                return false;
            }
        } else {
            if (that.fiasCode != null) {
                return false;
            }
        }
        String leftAddressStr;
        leftAddressStr = this.getAddressStr();
        String rightAddressStr;
        rightAddressStr = that.getAddressStr();
        if (this.addressStr != null) {
            if (that.addressStr == null) {
                return false;
            }
            if (!leftAddressStr.equals(rightAddressStr)) {
                return false;
            }
        } else {
            if (that.addressStr != null) {
                return false;
            }
        }
        String leftCountryId;
        leftCountryId = this.getCountryId();
        String rightCountryId;
        rightCountryId = that.getCountryId();
        if (this.countryId != null) {
            if (that.countryId == null) {
                return false;
            }
            if (!leftCountryId.equals(rightCountryId)) {
                return false;
            }
        } else {
            if (that.countryId != null) {
                return false;
            }
        }
        String leftZipCode;
        leftZipCode = this.getZipCode();
        String rightZipCode;
        rightZipCode = that.getZipCode();
        if (this.zipCode != null) {
            if (that.zipCode == null) {
                return false;
            }
            if (!leftZipCode.equals(rightZipCode)) {
                return false;
            }
        } else {
            if (that.zipCode != null) {
                return false;
            }
        }
        String leftStreet;
        leftStreet = this.getStreet();
        String rightStreet;
        rightStreet = that.getStreet();
        if (this.street != null) {
            if (that.street == null) {
                return false;
            }
            if (!leftStreet.equals(rightStreet)) {
                return false;
            }
        } else {
            if (that.street != null) {
                return false;
            }
        }
        String leftHouse;
        leftHouse = this.getHouse();
        String rightHouse;
        rightHouse = that.getHouse();
        if (this.house != null) {
            if (that.house == null) {
                return false;
            }
            if (!leftHouse.equals(rightHouse)) {
                return false;
            }
        } else {
            if (that.house != null) {
                return false;
            }
        }
        String leftFlat;
        leftFlat = this.getFlat();
        String rightFlat;
        rightFlat = that.getFlat();
        if (this.flat != null) {
            if (that.flat == null) {
                return false;
            }
            if (!leftFlat.equals(rightFlat)) {
                return false;
            }
        } else {
            if (that.flat != null) {
                return false;
            }
        }
        String leftFrame;
        leftFrame = this.getFrame();
        String rightFrame;
        rightFrame = that.getFrame();
        if (this.frame != null) {
            if (that.frame == null) {
                return false;
            }
            if (!leftFrame.equals(rightFrame)) {
                return false;
            }
        } else {
            if (that.frame != null) {
                return false;
            }
        }
        String leftBuilding;
        leftBuilding = this.getBuilding();
        String rightBuilding;
        rightBuilding = that.getBuilding();
        if (this.building != null) {
            if (that.building == null) {
                return false;
            }
            if (!leftBuilding.equals(rightBuilding)) {
                return false;
            }
        } else {
            if (that.building != null) {
                return false;
            }
        }
        // Reached only when all eleven fields match.
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, region, fiasCode, addressStr, countryId, zipCode, street, house, flat, frame, building);
    }

}
