package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import java.io.Serializable;
import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for document1Type complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "document1Type", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", propOrder = {
        "type",
        "series",
        "number"
})
public class Document1Type
        implements Serializable {

    // Required, but the setter accepts null, so a missing type is reported only by validation or
    // marshalling.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected DocumenttypeType type;
    // Between 1 and 32 Latin letters or digits, with no spaces or punctuation; series is optional
    // and may be null, but an empty string fails the pattern.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Pattern(regexp = "[A-Za-z0-9]{1,32}")
    protected String series;
    // Same character rule as series but required, so both null and "" are rejected.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Pattern(regexp = "[A-Za-z0-9]{1,32}")
    protected String number;

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     * {@link DocumenttypeType }
     */
    public DocumenttypeType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *              {@link DocumenttypeType }
     */
    public void setType(DocumenttypeType value) {
        this.type = value;
    }

    /**
     * Gets the value of the series property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSeries() {
        return series;
    }

    /**
     * Sets the value of the series property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSeries(String value) {
        this.series = value;
    }

    /**
     * Gets the value of the number property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNumber(String value) {
        this.number = value;
    }

    // Compares type, series and number, with two nulls treated as equal; hashCode uses the same
    // fields, so equal documents hash alike.
    @SuppressWarnings("all")
    @Override
    public boolean equals(final Object object) {
        // Exact class match, so a subclass instance is never equal to this one.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Document1Type that = ((Document1Type) object);
        DocumenttypeType leftType;
        leftType = this.getType();
        DocumenttypeType rightType;
        rightType = that.getType();
        if (this.type != null) {
            if (that.type == null) {
                return false;
            }
            if (!leftType.equals(rightType)) {
                return false;
            }
        } else {
            if (that.type != null) {
                return false;
            }
        }
        String leftSeries;
        leftSeries = this.getSeries();
        String rightSeries;
        rightSeries = that.getSeries();
        if (this.series != null) {
            if (that.series == null) {
                return false;
            }
            // Case-sensitive, so "ab" and "AB" are different series even though the pattern allows
            // both.
            if (!leftSeries.equals(rightSeries)) {
                return false;
            }
        } else {
            if (that.series != null) {
                return false;
            }
        }
        String leftNumber;
        leftNumber = this.getNumber();
        String rightNumber;
        rightNumber = that.getNumber();
        if (this.number != null) {
            if (that.number == null) {
                return false;
            }
            if (!leftNumber.equals(rightNumber)) {
                return false;
            }
        } else {
            if (that.number != null) {
                return false;
            }
        }
        // Reached only when type, series and number all match.
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, series, number);
    }

}
