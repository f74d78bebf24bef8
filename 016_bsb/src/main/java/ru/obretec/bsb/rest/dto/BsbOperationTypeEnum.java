package ru.obretec.bsb.rest.dto;

/**
 * типы операций БСБ
 */
@SuppressWarnings("unused")
public enum BsbOperationTypeEnum {

    /** вклад */
    DEPOSIT,

    /** расчетно-кассовое обслуживание */
    RKO,

    /** кредит */
    CREDIT,

    /** депозитные ячейки (Safe deposit box) */
    SAFE_DEPOSIT

}
