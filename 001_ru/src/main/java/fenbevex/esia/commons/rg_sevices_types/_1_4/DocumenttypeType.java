/*
 * Lists the allowed document kinds, which travel in XML as each constant's exact name.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(
      name = "documenttypeType",
      namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
@XmlEnum(String.class)
public enum DocumenttypeType {
   RF_PASSPORT,
   FID_DOC,
   FRGN_PASS;

   DocumenttypeType() {}

   public String value() {
      return this.name();
   }

   /**
    * valueOf is case-sensitive, so unknown names throw IllegalArgumentException and null throws
    * NullPointerException.
    */
   public static DocumenttypeType fromValue(String v) {
      return valueOf(v);
   }
}
