package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for stuType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="stuType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="unverified"/>
 *     &lt;enumeration value="verified"/>
 *     &lt;enumeration value="trusted"/>
 *     &lt;enumeration value="readytoconfirm"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "stuType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
@XmlEnum
public enum StuType {

    /**
     * XML values are lowercase while constants are uppercase, so the XmlEnumValue and the
     * constructor argument must be kept in step when a value is added or renamed.
     */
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
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan over the four constants comparing the stored lowercase text; "VERIFIED" does not
     * match, and null or unknown text ends in IllegalArgumentException.
     */
    public static StuType fromValue(String v) {
        for (StuType c: StuType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
