/*
 * Holds a document record for JAXB binding in propOrder sequence: a type, two unconstrained name
 * fields, a series, a number, an issue identifier, issue and expiry strings, and the issuing body.
 * JAXB reads and writes the fields directly and the setters store any value, so the Bean
 * Validation annotations act only when a validator runs. The type, series and number rules are the
 * same as in Document1Type.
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
 * The propOrder entries must match the field names exactly, and their sequence fixes the order of
 * child elements in the output XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "document2Type", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", propOrder = {
        "type",
        "latinLastName",
        "latinFirstName",
        "series",
        "number",
        "issueId",
        "issueDate",
        "expiryDate",
        "issuedBy"
})
public class Document2Type
        implements Serializable
{

    // Required and written as an xs:string; @NotNull is the only guard, because setType accepts
    // null.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected DocumenttypeType type;
    // There is no format constraint, so null or any text is valid, and the same holds for
    // latinFirstName.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    protected String latinLastName;
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    protected String latinFirstName;
    // Optional; 1 to 32 ASCII letters or digits when present.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Pattern(regexp = "[A-Za-z0-9]{1,32}")
    protected String series;
    // Required, with the same alphanumeric rule as series, so an empty string fails.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @NotNull
    @Pattern(regexp = "[A-Za-z0-9]{1,32}")
    protected String number;
    // Optional. Both the size and the pattern require exactly six characters, and the pattern also
    // limits them to digits, so "123456" passes while "12345" and "12345A" fail.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Size(min = 6, max = 6)
    @Pattern(regexp = "\\d{6}")
    protected String issueId;
    // Required. The size fixes the length at ten, and the pattern checks each position: a digit
    // 0-3, a digit, a dot, a digit 0-1, a digit, a dot, then four digits.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String issueDate;
    // Has the same shape rules as issueDate but is optional. @Size and @Pattern both treat null as
    // valid, so an absent value passes.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String expiryDate;

    // Optional here, unlike the issuedBy field of BrthcertType, and limited to 2000 characters.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
    @Size(max = 2000)
    protected String issuedBy;


    public DocumenttypeType getType() {
        return type;
    }


    public void setType(DocumenttypeType value) {
        this.type = value;
    }


    public String getLatinLastName() {
        return latinLastName;
    }


    public void setLatinLastName(String value) {
        this.latinLastName = value;
    }


    public String getLatinFirstName() {
        return latinFirstName;
    }


    public void setLatinFirstName(String value) {
        this.latinFirstName = value;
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


    public String getIssueId() {
        return issueId;
    }


    public void setIssueId(String value) {
        this.issueId = value;
    }


    public String getIssueDate() {
        return issueDate;
    }


    public void setIssueDate(String value) {
        this.issueDate = value;
    }


    public String getExpiryDate() {
        return expiryDate;
    }


    public void setExpiryDate(String value) {
        this.expiryDate = value;
    }


    public String getIssuedBy() {
        return issuedBy;
    }


    public void setIssuedBy(String value) {
        this.issuedBy = value;
    }



    // Null-safe field-by-field comparison of all nine fields in propOrder sequence; the first
    // difference returns false. The classes must match exactly, and hashCode uses the same nine
    // fields.
    @Override
    public boolean equals(Object object) {
        // A null argument or a class mismatch returns false before any cast.
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // The cast cannot throw, because the getClass test has already matched.
        Document2Type that = ((Document2Type) object);
        {
            // Every block returns false when only one side is null, continues when both are null,
            // and otherwise compares the values with equals.
            DocumenttypeType lhsType;
            lhsType = this.getType();
            DocumenttypeType rhsType;
            rhsType = that.getType();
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
            String lhsLatinLastName;
            lhsLatinLastName = this.getLatinLastName();
            String rhsLatinLastName;
            rhsLatinLastName = that.getLatinLastName();
            if (this.latinLastName!= null) {
                if (that.latinLastName== null) {
                    return false;
                }
                // The name fields have no format rule and are compared exactly, so "Abc" and "ABC"
                // make the records unequal.
                if (!lhsLatinLastName.equals(rhsLatinLastName)) {
                    return false;
                }
            } else {
                if (that.latinLastName!= null) {
                    return false;
                }
            }
        }
        {
            String lhsLatinFirstName;
            lhsLatinFirstName = this.getLatinFirstName();
            String rhsLatinFirstName;
            rhsLatinFirstName = that.getLatinFirstName();
            if (this.latinFirstName!= null) {
                if (that.latinFirstName== null) {
                    return false;
                }
                if (!lhsLatinFirstName.equals(rhsLatinFirstName)) {
                    return false;
                }
            } else {
                if (that.latinFirstName!= null) {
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
        {
            String lhsIssueId;
            lhsIssueId = this.getIssueId();
            String rhsIssueId;
            rhsIssueId = that.getIssueId();
            if (this.issueId!= null) {
                if (that.issueId== null) {
                    return false;
                }
                // For example, issueId "123456" on both sides continues, while "123456" against
                // null has already returned false above.
                if (!lhsIssueId.equals(rhsIssueId)) {
                    return false;
                }
            } else {
                if (that.issueId!= null) {
                    return false;
                }
            }
        }
        {
            String lhsIssueDate;
            lhsIssueDate = this.getIssueDate();
            String rhsIssueDate;
            rhsIssueDate = that.getIssueDate();
            if (this.issueDate!= null) {
                if (that.issueDate== null) {
                    return false;
                }
                if (!lhsIssueDate.equals(rhsIssueDate)) {
                    return false;
                }
            } else {
                if (that.issueDate!= null) {
                    return false;
                }
            }
        }
        {
            String lhsExpiryDate;
            lhsExpiryDate = this.getExpiryDate();
            String rhsExpiryDate;
            rhsExpiryDate = that.getExpiryDate();
            if (this.expiryDate!= null) {
                if (that.expiryDate== null) {
                    return false;
                }
                // Two records that differ only in that one has an expiryDate and the other has
                // null are unequal.
                if (!lhsExpiryDate.equals(rhsExpiryDate)) {
                    return false;
                }
            } else {
                if (that.expiryDate!= null) {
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
        // Reached only when all nine fields matched or were null on both sides.
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash tolerates nulls and weighs each argument by its position, so any field
        // added to equals must be added here as well.
        return Objects.hash(type, latinLastName, latinFirstName, series, number, issueId, issueDate, expiryDate,
                issuedBy);
    }

}
