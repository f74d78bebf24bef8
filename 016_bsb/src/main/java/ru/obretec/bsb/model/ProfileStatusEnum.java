package ru.obretec.bsb.model;

/**
 * Статус профиля клиента.
 */
public enum ProfileStatusEnum {

    N("Не активен"),
    A("Активен"),
    B("Заблокирован"),
    H("Приостановлен");

    private final String title;

    ProfileStatusEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** код для внешних систем: имя значения */
    public String getCode() {
        // Returns the one-letter constant name, so renaming a constant changes the external code.
        return name();
    }
}
