/*
 * Holds an error code and message pair, both required and length-limited, which JAXB binds to
 * elements with capitalised names. equals and hashCode compare the two strings together.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
      name = "errorstatusinfoType",
      namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0",
      propOrder = {"code", "message"})
public class ErrorstatusinfoType
      implements Serializable {

   // The XML element is named "Code" while the field is named code, so renaming the field leaves
   // the XML unchanged. A code longer than 32 characters fails validation.
   @XmlElement(
         name = "Code",
         namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0",
         required = true)
   @NotNull
   @Size(max = 32)
   protected String code;
   // Bound to the element "Message" and capped at 512 characters. Longer text fails validation and
   // is not truncated.
   @XmlElement(
         name = "Message",
         namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0",
         required = true)
   @NotNull
   @Size(max = 512)
   protected String message;

   public String getCode() {
      return code;
   }

   public void setCode(String value) {
      this.code = value;
   }

   public String getMessage() {
      return message;
   }

   public void setMessage(String value) {
      this.message = value;
   }

   public boolean equals(Object object) {
      // Rejects null and any other class, including subclasses, before comparing the fields. A
      // null field matches only another null field.
      if (object != null && this.getClass() == object.getClass()) {
         if (this == object) {
            return true;
         } else {
            ErrorstatusinfoType that = (ErrorstatusinfoType)object;
            String lhsCode = this.getCode();
            String rhsCode = that.getCode();
            if (this.code != null) {
               if (that.code == null) {
                  return false;
               }

               if (!lhsCode.equals(rhsCode)) {
                  return false;
               }
            } else if (that.code != null) {
               return false;
            }

            String lhsMessage = this.getMessage();
            String rhsMessage = that.getMessage();
            if (this.message != null) {
               if (that.message == null) {
                  return false;
               }

               if (!lhsMessage.equals(rhsMessage)) {
                  return false;
               }
            } else if (that.message != null) {
               return false;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   // A null field counts as 0, so an object with both fields null hashes to 0. With code null, the
   // result is just the message's hash.
   public int hashCode() {
      String theCode = this.getCode();
      String theMessage = this.getMessage();
      return 31 * (theCode == null ? 0 : theCode.hashCode()) + (theMessage == null ? 0 : theMessage.hashCode());
   }
}
