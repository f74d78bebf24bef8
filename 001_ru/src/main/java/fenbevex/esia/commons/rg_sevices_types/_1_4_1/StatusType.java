package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Constants carry no XmlEnumValue, so the XML text of each value is exactly the constant name;
 * renaming a constant changes what is written and accepted on the wire.
 */
@XmlType(name = "statusType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
@XmlEnum
public enum StatusType {


    /**
     * Данный статус означает, что с запросом работа еще ведется.
     * 
     */
    VALIDATING,

    /**
     * Данный статус означает, что запрос отклонен.
     * 
     */
    VALIDATION_FAILED,

    /**
     * Данный статус означает, что информация в запросе не подтвердилась.
     * 
     */
    CONFIRMATION_FAILED,

    /**
     * Данный статус означает, что с запросом все в порядке.
     * 
     */
    SUCCEEDED,

    /**
     * Данный статус означает, что на одном из этапов подтверждения произошла ошибка.
     * 
     */
    FAULT;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, so matching is case-sensitive, an unknown name throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static StatusType fromValue(String v) {
        return valueOf(v);
    }

}
