package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for biomstuType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="biomstuType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Y"/>
 *     &lt;enumeration value="N"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "biomstuType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
@XmlEnum
public enum BiomstuType {

    /**
     * Constant names double as the XML values "Y" and "N".
     */
    Y,
    N;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive: "y" throws IllegalArgumentException and null throws NullPointerException.
     */
    public static BiomstuType fromValue(String v) {
        return valueOf(v);
    }

}
