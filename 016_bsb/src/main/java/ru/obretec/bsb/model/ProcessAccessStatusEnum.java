package ru.obretec.bsb.model;

/**
 * Доступность процесса для профиля клиента.
 */
public enum ProcessAccessStatusEnum {

    ENABLE("Доступен"),
    DISABLE("Недоступен");

    private final String title;

    ProcessAccessStatusEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** код для внешних систем: имя значения */
    public String getCode() {
        // Tied to the constant name, so renaming a constant changes the external code.
        return name();
    }
}
