package ru.obretec.bsb.model;

/**
 * Статус записи: A - действует, D - не действует.
 */
public enum SystemStatusEnum {

    /**
     * Only two states: A is in effect and D is not.
     */
    A("Действует"),
    D("Не действует");

    private final String title;

    SystemStatusEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
