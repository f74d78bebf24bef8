package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for matchType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="matchType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="snils"/&gt;
 *     &lt;enumeration value="mobile"/&gt;
 *     &lt;enumeration value="email"/&gt;
 *     &lt;enumeration value="idoc"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "matchType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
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
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan over four values with a case-sensitive match, so "SNILS" does not match. An
     * unknown value throws IllegalArgumentException; null also ends in that exception because
     * equals(null) is false.
     */
    public static MatchType fromValue(String v) {
        for (MatchType c: MatchType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
