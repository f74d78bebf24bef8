package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for document3Type complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "document3Type", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", propOrder = {
    "type",
    "series",
    "number",
    "issueId",
    "issueDate",
    "expiryDate",
    "issuedBy"
})
public class Document3Type
    implements Serializable
{

    // Required element carrying the document type by its constant name; @NotNull makes a missing
    // value fail bean validation.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected DocumenttypeType type;
    // Optional; when present it must be 1 to 32 ASCII letters or digits, and a null value skips
    // the pattern check.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Pattern(regexp = "[A-Za-z0-9]{1,32}")
    protected String series;
    // Required and @NotNull, with the same 1 to 32 alphanumeric rule as series.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Pattern(regexp = "[A-Za-z0-9]{1,32}")
    protected String number;
    // Exactly six decimal digits when present, for example "500100"; @Size and @Pattern must be
    // kept consistent with each other.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Size(min = 6, max = 6)
    @Pattern(regexp = "\\d{6}")
    protected String issueId;
    // Required text date in dd.MM.yyyy form, for example "01.02.2015". It is checked for shape
    // only, not parsed as a real date.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String issueDate;
    // Optional, in the same dd.MM.yyyy text form; nothing relates it to issueDate.
    @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String expiryDate;
    // Optional free text of at most 2000 characters.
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


    // Value equality over all seven fields, with null equal to null. hashCode is overridden to
    // match.
    @Override
    public boolean equals(Object object) {
        // Requires the exact same runtime class, so a Document2Type is never equal to a
        // Document3Type even with the same values.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        Document3Type that = ((Document3Type) object);
        {
            DocumenttypeType lhsType;
            lhsType = this.getType();
            DocumenttypeType rhsType;
            rhsType = that.getType();
            if (this.type!= null) {
                if (that.type == null) {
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
        // All fields matched, counting a pair of nulls as a match.
        return true;
    }

    @Override
    public int hashCode() {
        int currentHashCode = 1;
        currentHashCode = ((currentHashCode* 31)+((this.type!= null)?this.type.hashCode():0));
        currentHashCode = ((currentHashCode* 31)+((this.series!= null)?this.series.hashCode():0));
        currentHashCode = ((currentHashCode* 31)+((this.number!= null)?this.number.hashCode():0));
        currentHashCode = ((currentHashCode* 31)+((this.issueId!= null)?this.issueId.hashCode():0));
        currentHashCode = ((currentHashCode* 31)+((this.issueDate!= null)?this.issueDate.hashCode():0));
        currentHashCode = ((currentHashCode* 31)+((this.expiryDate!= null)?this.expiryDate.hashCode():0));
        currentHashCode = ((currentHashCode* 31)+((this.issuedBy!= null)?this.issuedBy.hashCode():0));
        return currentHashCode;
    }

}
