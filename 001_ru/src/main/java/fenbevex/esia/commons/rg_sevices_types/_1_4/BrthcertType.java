/*
 * Holds six string elements of a document record for JAXB binding in propOrder sequence. Each
 * carries Bean Validation limits on presence, length or character pattern. JAXB accesses the
 * fields directly and the setters store values without checks, so the limits apply only when a
 * validator is run over the object.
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
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "brthcertType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", propOrder = {
        "series",
        "number",
        "issuedBy",
        "issuedDate",
        "parentCount",
        "actNo"
})
public class BrthcertType
        implements Serializable
{

    // Required; up to eight characters of any kind, and since there is no minimum, an empty string
    // is allowed.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @NotNull
    @Size(max = 8)
    protected String series;
    // Required; exactly six digits, so "012345" passes and "12345" fails.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @NotNull
    @Pattern(regexp = "\\d{6}")
    protected String number;
    // Required; the length is capped at 2000 characters and there is no pattern.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @NotNull
    @Size(max = 2000)
    protected String issuedBy;
    // Required. The size fixes the length at ten, and the pattern checks each position: a digit
    // 0-3, any digit, a dot, a digit 0-1, any digit, a dot, then four digits. A one-digit first
    // group therefore fails both the size and the pattern.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String issuedDate;
    // Required; only the single characters 0, 1 or 2 match, so "3", "01" and "" fail.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @NotNull
    @Pattern(regexp = "(0)|(1)|(2)")
    protected String parentCount;
    // Optional; either exactly five digits such as "12345", or the letter B followed by exactly
    // 255 digits. Anything else, such as "B1", fails.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Pattern(regexp = "\\d{5}|B[0-9]{255}")
    protected String actNo;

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


    public String getIssuedBy() {
        return issuedBy;
    }




    public void setIssuedBy(String value) {
        this.issuedBy = value;
    }



    public String getIssuedDate() {
        return issuedDate;
    }



    public void setIssuedDate(String value) {
        this.issuedDate = value;
    }



    public String getParentCount() {
        return parentCount;
    }


    public void setParentCount(String value) {
        this.parentCount = value;
    }


    public String getActNo() {
        return actNo;
    }


    public void setActNo(String value) {
        this.actNo = value;
    }

    // Field-by-field equality where two nulls count as equal; the class must match exactly.
    // hashCode is computed from the same six fields.
    @Override
    public boolean equals(Object object) {
        // A null argument or one of another class returns false before the cast below is reached.
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // The cast cannot throw, because the getClass test has already matched.
        BrthcertType that = ((BrthcertType) object);
        {
            String lhsSeries;
            lhsSeries = this.getSeries();
            String rhsSeries;
            rhsSeries = that.getSeries();
            // Each block has three outcomes: if one side is null it returns false, if both are
            // non-null it compares them with String.equals, and if both are null it moves on to
            // the next field.
            if (this.series!= null) {
                if (that.series== null) {
                    return false;
                }
                if (!lhsSeries.equals(rhsSeries)) {
                    return false;
                }
            } else {
                if (that.series != null) {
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
                // The comparison is exact, so "012345" and "12345" are different.
                if (!lhsNumber.equals(rhsNumber)) {
                    return false;
                }
            } else {
                if (that.number!= null) {
                    return false;
                }
            }
        }
        {
            String lhsIssuedBy;
            lhsIssuedBy = this.getIssuedBy();
            String rhsIssuedBy;
            rhsIssuedBy = that.getIssuedBy();
            if (this.issuedBy!= null) {
                if (that.issuedBy== null) {
                    return false;
                }
                if (!lhsIssuedBy.equals(rhsIssuedBy)) {
                    return false;
                }
            } else {
                if (that.issuedBy!= null) {
                    return false;
                }
            }
        }
        {
            String lhsIssuedDate;
            lhsIssuedDate = this.getIssuedDate();
            String rhsIssuedDate;
            rhsIssuedDate = that.getIssuedDate();
            if (this.issuedDate!= null) {
                if (that.issuedDate== null) {
                    return false;
                }
                if (!lhsIssuedDate.equals(rhsIssuedDate)) {
                    return false;
                }
            } else {
                if (that.issuedDate!= null) {
                    return false;
                }
            }
        }
        {
            String lhsParentCount;
            lhsParentCount = this.getParentCount();
            String rhsParentCount;
            rhsParentCount = that.getParentCount();
            if (this.parentCount!= null) {
                if (that.parentCount== null) {
                    return false;
                }
                // For example, "1" against "2" returns false here even when all earlier fields
                // matched.
                if (!lhsParentCount.equals(rhsParentCount)) {
                    return false;
                }
            } else {
                if (that.parentCount!= null) {
                    return false;
                }
            }
        }
        {
            String lhsActNo;
            lhsActNo = this.getActNo();
            String rhsActNo;
            rhsActNo = that.getActNo();
            if (this.actNo!= null) {
                if (that.actNo== null) {
                    return false;
                }
                if (!lhsActNo.equals(rhsActNo)) {
                    return false;
                }
            } else {
                if (that.actNo!= null) {
                    return false;
                }
            }
        }
        // Reached only when all six fields are equal or null on both sides.
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls and depends on argument order, so any field added to equals
        // must be added to this list as well.
        return Objects.hash(series, number, issuedBy, issuedDate, parentCount, actNo);
    }




}
