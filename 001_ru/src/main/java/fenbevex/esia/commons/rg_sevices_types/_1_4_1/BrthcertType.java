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
 * <p>Java class for brthcertType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "brthcertType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", propOrder = {
        "type",
        "series",
        "number",
        "issuedBy",
        "issuedDate",
        "parentCount",
        "actNo"
})
public class BrthcertType
        implements Serializable {

    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected BirthcertCertType type;
    // Neither series nor actNo has a format constraint.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    protected String series;
    // Exactly seven digits, so "0012345" is valid and leading zeros are kept; that is why it stays
    // a String.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Pattern(regexp = "\\d{7}")
    protected String number;
    // Required, with at most 2000 characters.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Size(max = 2000)
    protected String issuedBy;
    // Ten characters in the form dd.mm.yyyy; the pattern lets invalid dates through, for example
    // "39.19.0000", so calendar checks must happen elsewhere.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String issuedDate;
    // The only accepted values are the strings "0", "1" and "2"; the value is kept as text, not a
    // number.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Pattern(regexp = "(0)|(1)|(2)")
    protected String parentCount;
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    protected String actNo;

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     * {@link BirthcertCertType }
     */
    public BirthcertCertType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *              {@link BirthcertCertType }
     */
    public void setType(BirthcertCertType value) {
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

    /**
     * Gets the value of the issuedBy property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getIssuedBy() {
        return issuedBy;
    }

    /**
     * Sets the value of the issuedBy property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setIssuedBy(String value) {
        this.issuedBy = value;
    }

    /**
     * Gets the value of the issuedDate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getIssuedDate() {
        return issuedDate;
    }

    /**
     * Sets the value of the issuedDate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setIssuedDate(String value) {
        this.issuedDate = value;
    }

    /**
     * Gets the value of the parentCount property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getParentCount() {
        return parentCount;
    }

    /**
     * Sets the value of the parentCount property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setParentCount(String value) {
        this.parentCount = value;
    }

    /**
     * Gets the value of the actNo property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getActNo() {
        return actNo;
    }

    /**
     * Sets the value of the actNo property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setActNo(String value) {
        this.actNo = value;
    }

    // Field-by-field equality with two nulls treated as equal; hashCode is overridden
    // alongside it over the same fields.
    @SuppressWarnings("all")
    @Override
    public boolean equals(final Object object) {
        // getClass comparison, so subclasses never compare equal.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final BrthcertType that = ((BrthcertType) object);
        BirthcertCertType leftType;
        leftType = this.getType();
        BirthcertCertType rightType;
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
        String leftIssuedBy;
        leftIssuedBy = this.getIssuedBy();
        String rightIssuedBy;
        rightIssuedBy = that.getIssuedBy();
        if (this.issuedBy != null) {
            if (that.issuedBy == null) {
                return false;
            }
            if (!leftIssuedBy.equals(rightIssuedBy)) {
                return false;
            }
        } else {
            if (that.issuedBy != null) {
                return false;
            }
        }
        String leftIssuedDate;
        leftIssuedDate = this.getIssuedDate();
        String rightIssuedDate;
        rightIssuedDate = that.getIssuedDate();
        if (this.issuedDate != null) {
            if (that.issuedDate == null) {
                return false;
            }
            // Dates are compared as text, so "01.02.2000" and the same date written differently
            // would not match; the pattern only allows one layout.
            if (!leftIssuedDate.equals(rightIssuedDate)) {
                return false;
            }
        } else {
            if (that.issuedDate != null) {
                return false;
            }
        }
        String leftParentCount;
        leftParentCount = this.getParentCount();
        String rightParentCount;
        rightParentCount = that.getParentCount();
        if (this.parentCount != null) {
            if (that.parentCount == null) {
                return false;
            }
            if (!leftParentCount.equals(rightParentCount)) {
                return false;
            }
        } else {
            if (that.parentCount != null) {
                return false;
            }
        }
        String leftActNo;
        leftActNo = this.getActNo();
        String rightActNo;
        rightActNo = that.getActNo();
        if (this.actNo != null) {
            if (that.actNo == null) {
                return false;
            }
            if (!leftActNo.equals(rightActNo)) {
                return false;
            }
        } else {
            if (that.actNo != null) {
                return false;
            }
        }
        // Reached only when all seven fields match.
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, series, number, issuedBy, issuedDate, parentCount, actNo);
    }

}
