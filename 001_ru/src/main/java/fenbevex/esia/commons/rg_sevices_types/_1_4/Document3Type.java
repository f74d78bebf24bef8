/*
 * Holds one identity-document record that JAXB reads and writes as XML elements, with Bean
 * Validation constraints on the allowed values. Every value is kept as plain text, including the
 * two dates, which are never parsed into date objects. The setters store whatever they are given,
 * so the constraints only take effect when a validator is run on the object. equals and hashCode
 * both cover all seven fields, so instances can serve as hash keys or be deduplicated in sets.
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
 * With field access, JAXB reads and writes the fields directly and bypasses the getters and
 * setters. propOrder fixes the order of the elements in the output. If a field is renamed, its
 * entry in propOrder must be renamed too, or creating the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
      name = "document3Type",
      namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0",
      propOrder = {"type", "series", "number", "issueId", "issueDate", "expiryDate", "issuedBy"})

public class Document3Type
      implements Serializable {
   // Required. @XmlSchemaType makes the enum travel as plain string text, namely the constant's
   // name.
   @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
   @XmlSchemaType(name = "string")
   @NotNull
   protected DocumenttypeType type;
   // Optional. The pattern accepts only 1 to 32 ASCII letters or digits, so "4510" passes and "45
   // 10" fails. A null value skips the pattern check entirely.
   @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
   @Pattern(regexp = "[A-Za-z0-9]{1,32}")
   protected String series;
   // Required, and holds the same character rule as series, so any hyphen, space or non-Latin
   // letter fails validation.
   @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
   @NotNull
   @Pattern(regexp = "[A-Za-z0-9]{1,32}")
   protected String number;
   // Optional. Both constraints demand exactly six digits, so "123456" passes while "12345" or
   // "12-456" fail.
   @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
   @Size(min = 6, max = 6)
   @Pattern(regexp = "\\d{6}")
   protected String issueId;
   // Required. The pattern checks only the layout of two digits, a dot, two digits, a dot and four
   // digits. "31.02.2020" therefore passes, while "1.2.2020" fails on length alone.
   @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
   @NotNull
   @Size(min = 10, max = 10)
   @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
   protected String issueDate;
   // Optional, with the same ten-character layout as issueDate. Nothing checks that it falls after
   // issueDate.
   @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
   @Size(min = 10, max = 10)
   @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
   protected String expiryDate;
   // Optional free text of at most 2000 characters, with no pattern.
   @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
   @Size(max = 2000)
   protected String issuedBy;

   public DocumenttypeType getType() {
      return type;
   }

   // Like every setter here, it does no checking, so an invalid value stays until a validator
   // reports it.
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

   // Two documents are equal only if they have the same runtime class and every field matches. A
   // null field equals only null, so a missing series differs from any series value. hashCode is
   // built from the same fields, so equal objects hash alike in hash-based collections.
   public boolean equals(Object object) {
      // The exact-class test comes first, so null and any subclass instance both return false
      // before any field is read.
      if (object != null && this.getClass() == object.getClass()) {
         if (this == object) {
            return true;
         } else {
            Document3Type that = (Document3Type)object;
            // The getters return the fields unchanged, so the getter values and the field null
            // checks always refer to the same objects.
            DocumenttypeType lhsType = this.getType();
            DocumenttypeType rhsType = that.getType();
            if (this.type != null) {
               if (that.type == null) {
                  return false;
               }

               if (!lhsType.equals(rhsType)) {
                  return false;
               }
            } else if (that.type != null) {
               return false;
            }

            String lhsSeries = this.getSeries();
            String rhsSeries = that.getSeries();
            if (this.series != null) {
               if (that.series == null) {
                  return false;
               }

               if (!lhsSeries.equals(rhsSeries)) {
                  return false;
               }
            } else if (that.series != null) {
               return false;
            }

            String lhsNumber = this.getNumber();
            String rhsNumber = that.getNumber();
            if (this.number != null) {
               if (that.number == null) {
                  return false;
               }

               if (!lhsNumber.equals(rhsNumber)) {
                  return false;
               }
            } else if (that.number != null) {
               return false;
            }

            String lhsIssueId = this.getIssueId();
            String rhsIssueId = that.getIssueId();
            if (this.issueId != null) {
               if (that.issueId == null) {
                  return false;
               }

               if (!lhsIssueId.equals(rhsIssueId)) {
                  return false;
               }
            } else if (that.issueId != null) {
               return false;
            }

            String lhsIssueDate = this.getIssueDate();
            String rhsIssueDate = that.getIssueDate();
            if (this.issueDate != null) {
               if (that.issueDate == null) {
                  return false;
               }

               if (!lhsIssueDate.equals(rhsIssueDate)) {
                  return false;
               }
            } else if (that.issueDate != null) {
               return false;
            }

            String lhsExpiryDate = this.getExpiryDate();
            String rhsExpiryDate = that.getExpiryDate();
            if (this.expiryDate != null) {
               if (that.expiryDate == null) {
                  return false;
               }

               if (!lhsExpiryDate.equals(rhsExpiryDate)) {
                  return false;
               }
            } else if (that.expiryDate != null) {
               return false;
            }

            String lhsIssuedBy = this.getIssuedBy();
            String rhsIssuedBy = that.getIssuedBy();
            if (this.issuedBy != null) {
               if (that.issuedBy == null) {
                  return false;
               }

               if (!lhsIssuedBy.equals(rhsIssuedBy)) {
                  return false;
               }
            } else if (that.issuedBy != null) {
               return false;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   // Objects.hash combines the same seven fields in declaration order, with a null field
   // contributing 0. This keeps the hash in step with equals.
   public int hashCode() {
      return Objects.hash(type, series, number, issueId, issueDate, expiryDate, issuedBy);
   }
}
