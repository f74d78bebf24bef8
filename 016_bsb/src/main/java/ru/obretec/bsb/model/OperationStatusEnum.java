/*
 * Lifecycle states of an operation, from started through in process to finished, failed or
 * aborted, each with a Russian title.
 */
package ru.obretec.bsb.model;

/**
 * Статус операции.
 */
public enum OperationStatusEnum {

    STARTED("Начата"),
    IN_PROCESS("Выполняется"),
    FINISHED("Завершена"),
    FAILED("Ошибка"),
    ABORT("Прервана");

    private final String title;

    OperationStatusEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
