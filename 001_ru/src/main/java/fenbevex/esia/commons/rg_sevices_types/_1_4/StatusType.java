/*
 * Lists the allowed values, each written in XML as the constant's exact name.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "statusType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
@XmlEnum(String.class)
public enum StatusType {
   VALIDATING,
   VALIDATION_FAILED,
   CONFIRMATION_FAILED,
   SUCCEEDED,
   FAULT;

   StatusType() {}

   public String value() {
      return this.name();
   }

   /**
    * Relies on valueOf, which is case-sensitive. Unknown text throws IllegalArgumentException and
    * null throws NullPointerException.
    */
   public static StatusType fromValue(String v) {
      return valueOf(v);
   }
}
