/*
 * Holds a policy number and an optional expiry date as text for XML binding. The fields are
 * validated only when a validator runs. equals and hashCode compare both fields, with null
 * matching only null.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
      name = "medicalinsurancepolicyType",
      namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0",
      propOrder = {"number", "expiryDate"})
public class MedicalinsurancepolicyType implements Serializable {
   // Required, up to 256 characters of any kind. Unlike the document number, no character pattern
   // is applied.
   @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
   @NotNull
   @Size(max = 256)
   protected String number;
   // Optional. It uses the same ten-character digit-and-dot layout as the other dates and checks
   // only the shape, not whether the date exists.
   @XmlElement(namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
   @Size(min = 10, max = 10)
   @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
   protected String expiryDate;

   public String getNumber() {
      return number;
   }

   public void setNumber(String value) {
      this.number = value;
   }

   public String getExpiryDate() {
      return expiryDate;
   }

   public void setExpiryDate(String value) {
      this.expiryDate = value;
   }

   public boolean equals(Object object) {
      // Only an object of exactly this class can be equal. Each field then follows the
      // null-matches-only-null rule.
      if (object != null && this.getClass() == object.getClass()) {
         if (this == object) {
            return true;
         } else {
            MedicalinsurancepolicyType that = (MedicalinsurancepolicyType)object;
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

            return true;
         }
      } else {
         return false;
      }
   }

   // Follows the usual 31-multiplier scheme, starting from 1. Example: both fields null gives 1*31
   // = 31, then 31*31 = 961. With number "A" (hash 65), the first step gives 96, then 96*31 =
   // 2976.
   public int hashCode() {
      int currentHashCode = 1;
      currentHashCode = currentHashCode * 31 + (this.number != null ? this.number.hashCode() : 0);
      currentHashCode = currentHashCode * 31 + (this.expiryDate != null ? this.expiryDate.hashCode() : 0);
      return currentHashCode;
   }
}
