/*
 * Lists four process states, each with a fixed Russian display title that getTitle returns.
 */
package ru.obretec.bsb.model;

/**
 * Статус процесса.
 */
public enum ProcessStatusEnum {

    STARTED("Начат"),
    FINISHED("Завершен"),
    FAILED("Ошибка"),
    ABORT("Прерван");

    private final String title;

    ProcessStatusEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
