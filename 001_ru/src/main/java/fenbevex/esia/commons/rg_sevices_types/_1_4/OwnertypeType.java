/*
 * Lists the allowed values, which appear in XML under each constant's exact name.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(
      name = "ownertypeType",
      namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
@XmlEnum(String.class)
public enum OwnertypeType {
   PSO,
   ORG,
   IB,
   SYS;

   OwnertypeType() {}

   public String value() {
      return this.name();
   }

   /**
    * Uses Enum.valueOf, so the match is case-sensitive. An unknown name throws
    * IllegalArgumentException and null throws NullPointerException.
    */
   public static OwnertypeType fromValue(String v) {
      return valueOf(v);
   }
}
