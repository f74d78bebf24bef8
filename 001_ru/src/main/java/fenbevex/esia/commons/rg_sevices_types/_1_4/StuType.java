/*
 * Lists the values that travel in XML as lowercase text, which differs from the constant names.
 * READYTOCONFIRM, for example, appears as "readytoconfirm".
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(
      name = "stuType",
      namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
@XmlEnum
public enum StuType {
   @XmlEnumValue("unverified")
   UNVERIFIED("unverified"),

   @XmlEnumValue("verified")
   VERIFIED("verified"),

   @XmlEnumValue("trusted")
   TRUSTED("trusted"),

   @XmlEnumValue("readytoconfirm")
   READYTOCONFIRM("readytoconfirm");
   private final String value;

   StuType(String v) {
      this.value = v;
   }

   public String value() {
      return this.value;
   }

   /**
    * Compares the lowercase text exactly, so "VERIFIED" or null matches nothing and ends in
    * IllegalArgumentException rather than a null result.
    */
   public static StuType fromValue(String v) {
      StuType[] constants = values();
      int count = constants.length;

      for(int i = 0; i < count; ++i) {
         StuType c = constants[i];
         if (c.value.equals(v)) {
            return c;
         }
      }

      throw new IllegalArgumentException(v);
   }
}
