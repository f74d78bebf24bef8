package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ownertypeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ownertypeType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="PSO"/&gt;
 *     &lt;enumeration value="ORG"/&gt;
 *     &lt;enumeration value="IB"/&gt;
 *     &lt;enumeration value="SYS"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "ownertypeType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
@XmlEnum
public enum OwnertypeType {

    /**
     * Constant names are the XML values, so renaming one breaks existing documents.
     */
    PSO,
    ORG,
    IB,
    SYS;

    public String value() {
        return name();
    }

    /**
     * An unknown name throws IllegalArgumentException; null throws NullPointerException.
     */
    public static OwnertypeType fromValue(String v) {
        return valueOf(v);
    }

}
