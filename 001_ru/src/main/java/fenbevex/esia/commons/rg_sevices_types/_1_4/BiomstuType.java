/*
 * A Y/N enumeration bound to XML by constant name. fromValue uses valueOf and is case-sensitive,
 * so "y" throws IllegalArgumentException.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "biomstuType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
@XmlEnum
public enum BiomstuType {


    Y,
    N;

    public String value() {
        return name();
    }

    public static BiomstuType fromValue(String v) {
        return valueOf(v);
    }


}
