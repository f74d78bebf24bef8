/*
 * Holds one address as a bean that JAXB binds to XML, with Bean Validation constraints on its
 * fields, and writes its elements in propOrder sequence under a single namespace. JAXB reads and
 * writes the protected fields directly, so the getters and setters serve Java callers only and add
 * no logic. The setters store any value, including null, so the constraints take effect only when
 * a validator is run over the object. All fields are mutable and take part in hashCode, so
 * changing one after the object is put in a hash-based collection leaves it under a stale hash.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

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
 * With field access, each propOrder entry names a field, and the list sets the order of child
 * elements on output; a field renamed without updating this list makes the JAXB context fail to
 * build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addressType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", propOrder = {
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
        implements Serializable{

    // Mandatory element written as an xs:string. setType accepts null, so @NotNull is the only
    // check, and it runs only under Bean Validation.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected AddressesType type;
    // Optional; when present it must be exactly two digits, so "07" passes while "7" and "123"
    // fail. @Pattern treats null as valid, so an absent region passes.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Pattern(regexp = "\\d{2}")
    protected String region;
    // Optional; the whole string must follow the hyphenated 8-4-4-4-12 hexadecimal group layout of
    // a UUID, in either letter case, so a value without hyphens or with braces fails.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Pattern(regexp = "[A-Fa-f0-9]{8}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{4}-[A-Fa-f0-9]{12}")
    protected String fiasCode;
    // Required, but only non-null is checked, so an empty string passes validation.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @NotNull
    protected String addressStr;
    // Optional; exactly three uppercase ASCII letters, so lowercase or two-letter values fail.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Pattern(regexp = "[A-Z]{3}")
    protected String countryId;
    // Required, with a maximum of 256 characters and no minimum, so an empty string is accepted.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @NotNull
    @Size(max = 256)
    protected String zipCode;
    // Unconstrained: null or any text is valid, and the same holds for flat.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    protected String street;
    // The first character must be an ASCII letter or digit, and the rest may be anything except
    // line terminators, because '.' does not match them by default. "12A" passes, while " 12" and
    // "-1" fail. frame and building use the same rule.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Pattern(regexp = "[A-Za-z0-9].*")
    protected String house;
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    protected String flat;
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Pattern(regexp = "[A-Za-z0-9].*")
    protected String frame;
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Pattern(regexp = "[A-Za-z0-9].*")
    protected String building;


    public AddressesType getType() {
        return type;
    }

    public void setType(AddressesType value) {
        this.type = value;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String value) {
        this.region = value;
    }

    public String getFiasCode() {
        return fiasCode;
    }

    public void setFiasCode(String value) {
        this.fiasCode = value;
    }

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String value) {
        this.addressStr = value;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String value) {
        this.countryId = value;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String value) {
        this.zipCode = value;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String value) {
        this.street = value;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String value) {
        this.house = value;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String value) {
        this.flat = value;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String value) {
        this.frame = value;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String value) {
        this.building = value;
    }

    // Compares every field with null counting as equal only to null; the exact class must match,
    // so subclasses never equal this type. hashCode combines the same fields, so equal instances
    // hash alike in hash-based collections.
    @Override
    public boolean equals(Object object) {
        // The class test comes before the identity test, so a null argument returns false without
        // any cast. A reference to this same object still reaches true because its class matches.
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // The cast cannot throw, because the getClass comparison above has already matched the
        // runtime type.
        AddressType that = (AddressType) object;
        {
            // Each block reads values through the getters but tests nullness on the fields. The
            // getters return the fields unchanged, so both refer to the same object.
            AddressesType lhsType;
            lhsType = this.getType();
            AddressesType rhsType;
            rhsType = that.getType();
            if (this.type!= null) {
                // If only one side is null the objects are unequal; for example, type PLV here and
                // null there returns false at this point.
                if (that.type== null) {
                    return false;
                }
                // AddressesType is an enum, so equals compares the two constants by reference.
                if (!lhsType.equals(rhsType)) {
                    return false;
                }
            } else {
                // When both sides are null, control falls through to the next block, so two
                // addresses that both lack a type can still be equal.
                if (that.type!= null) {
                    return false;
                }
            }
        }
        {
            String lhsRegion;
            lhsRegion = this.getRegion();
            String rhsRegion;
            rhsRegion = that.getRegion();
            if (this.region!= null) {
                if (that.region== null) {
                    return false;
                }
                // For example, regions "07" and "07" pass this block, while "07" against "77"
                // returns false here.
                if (!lhsRegion.equals(rhsRegion)) {
                    return false;
                }
            } else {
                if (that.region!= null) {
                    return false;
                }
            }
        }
        {
            String lhsFiasCode;
            lhsFiasCode = this.getFiasCode();
            String rhsFiasCode;
            rhsFiasCode = that.getFiasCode();
            if (this.fiasCode!= null) {
                if (that.fiasCode== null) {
                    return false;
                }
                if (!lhsFiasCode.equals(rhsFiasCode)) {
                    return false;
                }
            } else {
                if (that.fiasCode!= null) {
                    return false;
                }
            }
        }
        {
            String lhsAddressStr;
            lhsAddressStr = this.getAddressStr();
            String rhsAddressStr;
            rhsAddressStr = that.getAddressStr();
            if (this.addressStr!= null) {
                if (that.addressStr== null) {
                    return false;
                }
                if (!lhsAddressStr.equals(rhsAddressStr)) {
                    return false;
                }
            } else {
                if (that.addressStr!= null) {
                    return false;
                }
            }
        }
        {
            String lhsCountryId;
            lhsCountryId = this.getCountryId();
            String rhsCountryId;
            rhsCountryId = that.getCountryId();
            if (this.countryId!= null) {
                if (that.countryId== null) {
                    return false;
                }
                if (!lhsCountryId.equals(rhsCountryId)) {
                    return false;
                }
            } else {
                if (that.countryId!= null) {
                    return false;
                }
            }
        }
        {
            String lhsZipCode;
            lhsZipCode = this.getZipCode();
            String rhsZipCode;
            rhsZipCode = that.getZipCode();
            if (this.zipCode!= null) {
                if (that.zipCode== null) {
                    return false;
                }
                if (!lhsZipCode.equals(rhsZipCode)) {
                    return false;
                }
            } else {
                if (that.zipCode!= null) {
                    return false;
                }
            }
        }
        {
            String lhsStreet;
            lhsStreet = this.getStreet();
            String rhsStreet;
            rhsStreet = that.getStreet();
            if (this.street!= null) {
                if (that.street== null) {
                    return false;
                }
                if (!lhsStreet.equals(rhsStreet)) {
                    return false;
                }
            } else {
                if (that.street!= null) {
                    return false;
                }
            }
        }
        {
            String lhsHouse;
            lhsHouse = this.getHouse();
            String rhsHouse;
            rhsHouse = that.getHouse();
            if (this.house!= null) {
                if (that.house== null) {
                    return false;
                }
                if (!lhsHouse.equals(rhsHouse)) {
                    return false;
                }
            } else {
                if (that.house!= null) {
                    return false;
                }
            }
        }
        {
            String lhsFlat;
            lhsFlat = this.getFlat();
            String rhsFlat;
            rhsFlat = that.getFlat();
            if (this.flat!= null) {
                if (that.flat== null) {
                    return false;
                }
                if (!lhsFlat.equals(rhsFlat)) {
                    return false;
                }
            } else {
                if (that.flat!= null) {
                    return false;
                }
            }
        }
        {
            String lhsFrame;
            lhsFrame = this.getFrame();
            String rhsFrame;
            rhsFrame = that.getFrame();
            if (this.frame!= null) {
                if (that.frame== null) {
                    return false;
                }
                if (!lhsFrame.equals(rhsFrame)) {
                    return false;
                }
            } else {
                if (that.frame!= null) {
                    return false;
                }
            }
        }
        {
            String lhsBuilding;
            lhsBuilding = this.getBuilding();
            String rhsBuilding;
            rhsBuilding = that.getBuilding();
            if (this.building!= null) {
                if (that.building== null) {
                    return false;
                }
                if (!lhsBuilding.equals(rhsBuilding)) {
                    return false;
                }
            } else {
                if (that.building!= null) {
                    return false;
                }
            }
        }
        // Reached only when each of the eleven blocks found equal values or nulls on both sides.
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash treats null elements as 0 and weighs each argument by its position, so
        // reordering the arguments changes the result. Any field added to equals must be added
        // here too.
        return Objects.hash(type, region, fiasCode, addressStr, countryId, zipCode, street, house, flat, frame, building);
    }

}
