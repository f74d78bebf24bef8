/*
 * A two-constant JAXB enumeration whose XML form is the constant name. fromValue uses valueOf, so
 * unknown text throws IllegalArgumentException and null throws NullPointerException.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "addressesType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0")
@XmlEnum
public enum AddressesType {

    PLV,
    PRG;

    public String value() {
        return name();
    }

    public static AddressesType fromValue(String v) {
        return valueOf(v);
    }

}
