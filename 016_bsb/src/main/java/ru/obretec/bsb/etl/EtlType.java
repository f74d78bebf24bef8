package ru.obretec.bsb.etl;

/**
 * Виды загрузок данных.
 */
public enum EtlType {
    /** справочник сотрудников */
    EMPLOEEYS
}
