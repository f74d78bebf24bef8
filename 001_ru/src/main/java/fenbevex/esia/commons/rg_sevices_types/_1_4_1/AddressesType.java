package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for addressesType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="addressesType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PLV"/>
 *     &lt;enumeration value="PRG"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "addressesType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
@XmlEnum
public enum AddressesType {

    /**
     * The constant names are the XML values, because value() and fromValue rely on name() and
     * valueOf.
     */
    PLV,
    PRG;

    public String value() {
        return name();
    }

    /**
     * Any string that is not a constant name, such as "plv", throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static AddressesType fromValue(String v) {
        return valueOf(v);
    }

}
