package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * A second status set in the same namespace; it shares the FAULT name with StatusType but the two
 * enums are unrelated types and never compare equal.
 */
@XmlType(name = "statusType2", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1")
@XmlEnum
public enum StatusType2 {


    /**
     * Данный статус означает, что данные валидны при сопоставлении.
     * 
     */
    VALID,

    /**
     * Данный статус означает, что идет обработка запроса.
     * 
     */
    PROCESSING,

    /**
     * Данный статус означает, что данные НЕ валидны при сопоставлении.
     * 
     */
    INVALID,

    /**
     * Данный статус означает ошибку в идентификаторе запроса.
     * 
     */
    INVALID_REQUEST_ID,

    /**
     * Данный статус означает, что не смогли инициализировать путь обработки для одного из сервисов.
     * 
     */
    FAILED,

    /**
     * Данный статус означает, что НЕ смогли сформировать путь обработки для одного из сервисов.
     * 
     */
    FAULT;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive lookup by constant name; unknown text throws IllegalArgumentException and
     * null throws NullPointerException.
     */
    public static StatusType2 fromValue(String v) {
        return valueOf(v);
    }

}
