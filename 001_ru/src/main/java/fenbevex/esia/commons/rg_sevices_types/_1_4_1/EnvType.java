package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * ESIA environment a request is routed to: the production one or the test one (TESIA).
 */
@XmlType(name = "envType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
@XmlEnum
public enum EnvType {
    /**
     * The constant names are the XML values, so renaming one changes what is written and read.
     */
    ESIA,
    TESIA
}
