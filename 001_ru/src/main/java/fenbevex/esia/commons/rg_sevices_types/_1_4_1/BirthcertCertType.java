package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for birthcertCertType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="birthcertCertType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="RF_BRTH_CERT"/>
 *     &lt;enumeration value="FID_BRTH_CERT"/>
 *     &lt;enumeration value="OLD_BRTH_CERT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "birthcertCertType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
@XmlEnum
public enum BirthcertCertType {

    /**
     * Renaming a constant changes its XML value, since value() returns name().
     */
    RF_BRTH_CERT,
    FID_BRTH_CERT,
    OLD_BRTH_CERT;

    public String value() {
        return name();
    }

    /**
     * Only the exact constant names are accepted; other input throws IllegalArgumentException and
     * null throws NullPointerException.
     */
    public static BirthcertCertType fromValue(String v) {
        return valueOf(v);
    }

}
