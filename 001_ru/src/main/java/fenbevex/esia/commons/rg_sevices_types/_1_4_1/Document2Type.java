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
 * <p>Java class for document2Type complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "document2Type", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", propOrder = {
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

    // Required element that unmarshalling reads from its string name; @NotNull makes a missing
    // type fail bean validation, while JAXB itself still accepts a document without it.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected DocumenttypeType type;
    // Optional and unconstrained here; a missing element leaves the field null, which equals
    // treats as distinct from any set value.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    protected String latinLastName;
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    protected String latinFirstName;
    // Optional, but when present must be 1 to 32 ASCII letters or digits; spaces, dashes and
    // Cyrillic letters fail validation, and the pattern does not apply while the field is null.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Pattern(regexp = "[A-Za-z0-9]{1,32}")
    protected String series;
    // Same 1 to 32 alphanumeric rule as series, but required and @NotNull, so a Document2Type
    // without a number fails validation.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Pattern(regexp = "[A-Za-z0-9]{1,32}")
    protected String number;
    // Exactly six decimal digits when present, for example "770001"; @Size and @Pattern overlap,
    // so both must change together.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Size(min = 6, max = 6)
    @Pattern(regexp = "\\d{6}")
    protected String issueId;
    // Date kept as text in dd.MM.yyyy form, for example "15.03.2010". The pattern only checks
    // digit shapes, so "39.19.0000" passes; nothing here parses the date or checks a calendar.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String issueDate;
    // Optional, with the same dd.MM.yyyy text format as issueDate; nothing checks that it falls
    // after issueDate.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String expiryDate;
    // Free text up to 2000 characters when present; an empty string passes validation.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Size(max = 2000)
    protected String issuedBy;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link DocumenttypeType }
     *     
     */
    public DocumenttypeType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumenttypeType }
     *     
     */
    public void setType(DocumenttypeType value) {
        this.type = value;
    }

    /**
     * Gets the value of the latinLastName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLatinLastName() {
        return latinLastName;
    }

    /**
     * Sets the value of the latinLastName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLatinLastName(String value) {
        this.latinLastName = value;
    }

    /**
     * Gets the value of the latinFirstName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLatinFirstName() {
        return latinFirstName;
    }

    /**
     * Sets the value of the latinFirstName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLatinFirstName(String value) {
        this.latinFirstName = value;
    }

    /**
     * Gets the value of the series property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSeries() {
        return series;
    }

    /**
     * Sets the value of the series property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSeries(String value) {
        this.series = value;
    }

    /**
     * Gets the value of the number property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumber(String value) {
        this.number = value;
    }

    /**
     * Gets the value of the issueId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIssueId() {
        return issueId;
    }

    /**
     * Sets the value of the issueId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIssueId(String value) {
        this.issueId = value;
    }

    /**
     * Gets the value of the issueDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIssueDate() {
        return issueDate;
    }

    /**
     * Sets the value of the issueDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIssueDate(String value) {
        this.issueDate = value;
    }

    /**
     * Gets the value of the expiryDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * Sets the value of the expiryDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExpiryDate(String value) {
        this.expiryDate = value;
    }

    /**
     * Gets the value of the issuedBy property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIssuedBy() {
        return issuedBy;
    }

    /**
     * Sets the value of the issuedBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIssuedBy(String value) {
        this.issuedBy = value;
    }


    // Compares every field by value, with two nulls counting as equal. hashCode below uses the
    // same fields, so equal instances hash alike in hash-based collections.
    @Override
    public boolean equals(Object object) {
        // Exact class match, so an instance of a subclass never equals a Document2Type; this also
        // rejects null before the cast below.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // The cast cannot fail, because the class check above already passed.
        Document2Type that = ((Document2Type) object);
        {
            DocumenttypeType lhsType;
            lhsType = this.getType();
            DocumenttypeType rhsType;
            rhsType = that.getType();
            // Fields are checked for null directly while values are compared through the getters;
            // these stay in step only as long as the getters return the fields unchanged.
            if (this.type!= null) {
                if (that.type == null) {
                    return false;
                }
                // Enum constants are singletons, so this is an identity comparison in practice.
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
                if (that.latinLastName == null) {
                    return false;
                }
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
                if (that.latinFirstName == null) {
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
                if (that.series == null) {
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
                if (that.number == null) {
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
                if (that.issueId == null) {
                    return false;
                }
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
                if (that.issueDate == null) {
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
                if (that.expiryDate == null) {
                    return false;
                }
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
                if (that.issuedBy == null) {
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
        // Reached only when all nine fields match, including those where both sides are null.
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, latinLastName, latinFirstName, series, number, issueId, issueDate, expiryDate,
                issuedBy);
    }

}
