/*
 * Enumerates the outcome codes of a registration result and maps each to and from its XML text by
 * constant name.
 */
package ru.obretec.nbp.artefacts.x.register._1_2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java enum for ResultCodeType simple type.
 */
@XmlType(name = "ResultCodeType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0")
@XmlEnum
public enum ResultCodeType {

    SUCCESS,
    NO_SUCH_MODALITY,
    NO_BUILD_TEMPLATE,
    NO_DATA,
    NO_METADATA,
    ACCESS_DENIED,
    INTERNAL_ERROR;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, so text matching no constant name exactly throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static ResultCodeType fromValue(String v) {
        return valueOf(v);
    }

}
