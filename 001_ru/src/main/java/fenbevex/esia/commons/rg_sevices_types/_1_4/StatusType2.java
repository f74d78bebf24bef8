/*
 * Lists the allowed values, each bound in XML to the constant's exact name.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(
      name = "statusType2",
      namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
@XmlEnum(String.class)
public enum StatusType2 {
   VALID,
   PROCESSING,
   INVALID,
   INVALID_REQUEST_ID,
   FAILED,
   FAULT;

   StatusType2() {}

   public String value() {
      return this.name();
   }

   /**
    * Delegates to valueOf, so "valid" in lower case throws IllegalArgumentException, and null
    * throws NullPointerException.
    */
   public static StatusType2 fromValue(String v) {
      return valueOf(v);
   }
}
