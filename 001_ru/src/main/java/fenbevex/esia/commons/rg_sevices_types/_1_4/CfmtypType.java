/*
 * A four-constant JAXB enumeration mapped to XML by constant name. value() and fromValue() convert
 * in both directions, and unmatched text makes valueOf throw IllegalArgumentException.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "cfmtypType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
@XmlEnum
public enum CfmtypType {

    POS,
    RA,
    SYS,
    DSG;

    public String value() {
        return name();
    }

    public static CfmtypType fromValue(String v) {
        return valueOf(v);
    }

}
