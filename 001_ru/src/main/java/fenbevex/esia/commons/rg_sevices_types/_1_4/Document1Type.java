/*
 * Holds a document type, an optional series and a required number for JAXB binding. Bean
 * Validation patterns limit the series and the number to short alphanumeric strings. JAXB binds
 * the fields directly, and the setters store values without checks.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import java.io.Serializable;
import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "document1Type", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", propOrder = {
        "type",
        "series",
        "number"
})
public class Document1Type
        implements Serializable
{

    // Required and written as an xs:string. setType accepts null, so @NotNull, checked only during
    // validation, is the sole guard.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected DocumenttypeType type;
    // Optional; when present it must be 1 to 32 ASCII letters or digits, so "AB12" passes, while
    // "AB 12" and "" fail.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Pattern(regexp = "[A-Za-z0-9]{1,32}")
    protected String series;
    // Required and follows the same 1-to-32 alphanumeric rule as series, so unlike some other
    // required strings here, an empty value fails.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @NotNull
    @Pattern(regexp = "[A-Za-z0-9]{1,32}")
    protected String number;


    public DocumenttypeType getType() {
        return type;
    }


    public void setType(DocumenttypeType value) {
        this.type = value;
    }


    public String getSeries() {
        return series;
    }


    public void setSeries(String value) {
        this.series = value;
    }


    public String getNumber() {
        return number;
    }


    public void setNumber(String value) {
        this.number = value;
    }


    // Equal only when the type, series and number all match with null-safe comparison and the
    // classes are identical. hashCode is derived from the same three fields.
    @Override
    public boolean equals(Object object) {
        // A null argument or a class mismatch returns false before the cast below.
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // The cast cannot throw, because the class check above has already matched.
        Document1Type that = ((Document1Type) object);
        {
            DocumenttypeType lhsType;
            lhsType = this.getType();
            DocumenttypeType rhsType;
            rhsType = that.getType();
            // Each field follows the same rule: one null side returns false, two nulls continue,
            // and two values go through equals.
            if (this.type!= null) {
                if (that.type== null) {
                    return false;
                }
                if (!lhsType.equals(rhsType)) {
                    return false;
                }
            } else {
                if (that.type!= null) {
                    return false;
                }
            }
        }
        {
            String lhsSeries;
            lhsSeries = this.getSeries();
            String rhsSeries;
            rhsSeries = that.getSeries();
            if (this.series!= null) {
                if (that.series== null) {
                    return false;
                }
                // The comparison is case-sensitive, so series "ab1" and "AB1" make the records
                // unequal.
                if (!lhsSeries.equals(rhsSeries)) {
                    return false;
                }
            } else {
                if (that.series!= null) {
                    return false;
                }
            }
        }
        {
            String lhsNumber;
            lhsNumber = this.getNumber();
            String rhsNumber;
            rhsNumber = that.getNumber();
            if (this.number!= null) {
                if (that.number== null) {
                    return false;
                }
                if (!lhsNumber.equals(rhsNumber)) {
                    return false;
                }
            } else {
                if (that.number!= null) {
                    return false;
                }
            }
        }
        // Reached only when the type, series and number all matched.
        return true;
    }

    @Override
    public int hashCode() {
        // The hash depends on argument order, so keep this list aligned with the fields compared
        // in equals.
        return Objects.hash(type, series, number);
    }
}
