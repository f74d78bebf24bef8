package ru.obretec.bsb.model;

/**
 * Тип профиля клиента по зарегистрированным данным.
 */
public enum ProfileTypeEnum {

    N("Без биометрии"),
    E("Учетная запись ЕСИА"),
    B("Биометрия в банке"),
    R("Биометрия в ЕБС");

    private final String title;

    ProfileTypeEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** код для внешних систем: имя значения */
    public String getCode() {
        // One-letter constant name; N here means no biometrics, unlike N in ProfileStatusEnum.
        return name();
    }
}
