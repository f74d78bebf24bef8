package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for documenttypeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="documenttypeType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="RF_PASSPORT"/&gt;
 *     &lt;enumeration value="FID_DOC"/&gt;
 *     &lt;enumeration value="FRGN_PASS"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "documenttypeType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
@XmlEnum
public enum DocumenttypeType {

    /**
     * Constant names double as the XML values, so renaming a constant changes the wire format.
     */
    RF_PASSPORT,
    FID_DOC,
    FRGN_PASS;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, which throws IllegalArgumentException for an unknown name and
     * NullPointerException for null.
     */
    public static DocumenttypeType fromValue(String v) {
        return valueOf(v);
    }

}
