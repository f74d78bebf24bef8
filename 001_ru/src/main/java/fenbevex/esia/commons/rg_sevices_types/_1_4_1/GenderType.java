/*
 * Enumerates the two constants M and F of schema type genderType, namespace version 1.4.1.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "genderType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
@XmlEnum
public enum GenderType {
    M,
    F
}
