/*
 * Lists process kinds, each with a display title and a visibility flag. The four registration and
 * verification kinds are visible, while deactivation and rollback are not, and getCode returns the
 * constant name.
 */
package ru.obretec.bsb.operation;

/**
 * Тип процесса; имя значения - код процесса во внешних системах.
 */
public enum ProcessTypeEnum {

    REGISTRATION_EBS("Регистрация в ЕБС", true),
    REGISTRATION_BANK("Регистрация биометрии в банке", true),
    REGISTRATION_ESIA("Регистрация в ЕСИА", true),
    BANK_VERIFICATION("Верификация", true),
    PROFILE_DEACTIVATION("Деактивация профиля", false),
    BANK_BKSH_ROLLBACK("Откат данных БКШ", false);

    private final String title;
    /**
     * A boxed Boolean, but every constant passes a literal true or false, so it is never null for
     * these values.
     */
    private final Boolean visible;

    ProcessTypeEnum(String title, Boolean visible) {
        this.title = title;
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getVisible() {
        return visible;
    }

    public String getCode() {
        return name();
    }
}
