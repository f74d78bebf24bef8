/*
 * Lists the two values this type accepts, each bound to the lowercase text its constant carries in
 * XML.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "modeType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
@XmlEnum
public enum ModeType {
   @XmlEnumValue("email")
   EMAIL("email"),

   @XmlEnumValue("mobile")
   MOBILE("mobile");
   private final String value;

   ModeType(String v) {
      this.value = v;
   }

   public String value() {
      return this.value;
   }

   /**
    * A linear, case-sensitive match on that text. "EMAIL" or null finds no constant and throws
    * IllegalArgumentException, with the input as the message.
    */
   public static ModeType fromValue(String v) {
      ModeType[] constants = values();
      int count = constants.length;

      for(int i = 0; i < count; ++i) {
         ModeType c = constants[i];
         if (c.value.equals(v)) {
            return c;
         }
      }

      throw new IllegalArgumentException(v);
   }
}
