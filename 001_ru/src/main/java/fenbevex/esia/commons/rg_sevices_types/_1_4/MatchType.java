/*
 * Lists the values that can appear in the repeated match element, each written in XML as the
 * lowercase text given to its constant.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(
      name = "matchType",
      namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
@XmlEnum
public enum MatchType {
   @XmlEnumValue("snils")
   SNILS("snils"),

   @XmlEnumValue("mobile")
   MOBILE("mobile"),

   @XmlEnumValue("email")
   EMAIL("email"),

   @XmlEnumValue("idoc")
   IDOC("idoc");
   private final String value;

   MatchType(String v) {
      this.value = v;
   }

   public String value() {
      return this.value;
   }

   /**
    * Scans the constants in order and compares the exact text, case included. "SNILS" therefore
    * throws, and null matches no constant, so it throws IllegalArgumentException too.
    */
   public static MatchType fromValue(String v) {
      MatchType[] constants = values();
      int count = constants.length;

      for(int i = 0; i < count; ++i) {
         MatchType c = constants[i];
         if (c.value.equals(v)) {
            return c;
         }
      }

      throw new IllegalArgumentException(v);
   }
}
