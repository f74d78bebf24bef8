/*
 * Fixed set of reasons why a row is rejected. Each constant carries a Russian message that
 * getMessage returns, and ErrorRecord keeps the constant itself as its cause.
 */
package ru.obretec.bsb.etl.report;

/**
 * Причины, по которым строка списка сотрудников не загружена.
 */
public enum ErrorMessage {

    EMPTY_RECORD("Пустая запись"),
    SNILS_EMPTY("Не указан СНИЛС"),
    ERROR_VALIDATE_SNILS("Неверный СНИЛС"),
    WORKER_STATUS_EMPTY("Не указан статус сотрудника"),
    WORKER_VALIDATE("Неверный статус сотрудника"),
    ENTER_DATE_EMPTY("Не указана дата приёма"),
    ERROR_VALIDATE_ENTER_DATE("Неверная дата приёма"),
    ERROR_ENTER_DATE_IN_FUTURE("Дата приёма в будущем"),
    /**
     * Despite the enter-date wording of the name, the message is about a fire date given for an
     * employee who is still working.
     */
    ENTER_DATE_SET_AND_ACTIVE_STATUS("У работающего сотрудника указана дата увольнения"),
    FIRE_DATE_EMPTY("Не указана дата увольнения"),
    ERROR_VALIDATE_FIRE_DATE("Неверная дата увольнения"),
    ERROR_FIRE_DATE_IN_FUTURE("Дата увольнения в будущем"),
    FIRE_DATE_IS_BEFORE_ENTER_DATE("Дата увольнения раньше даты приёма"),
    TABNO_EMPTY("Не указан табельный номер"),
    ERROR_VALIDATE_TABLNO("Неверный табельный номер");

    private final String message;

    ErrorMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the text fixed in the constructor, not the constant name.
     */
    public String getMessage() {
        return message;
    }
}
