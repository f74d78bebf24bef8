package ru.obretec.bsb.model;

/**
 * Тип операции процесса.
 */
public enum OperationTypeEnum {

    VERIFICATION("Верификация"),
    EBS_SEND_BIO_DATA("Передача биометрических данных в ЕБС"),
    BANK_SEND_BIO_DATA("Сохранение биометрических данных в банке"),
    ESIA_SEARCH_ACCOUNT("Поиск учетной записи ЕСИА"),
    ESIA_CHOOSE_ACCOUNT("Выбор учетной записи ЕСИА"),
    ESIA_REGISTER_ACCOUNT("Регистрация учетной записи ЕСИА"),
    ESIA_REGISTER_BY_SIMPLIFIED("Регистрация по упрощенной учетной записи ЕСИА"),
    ESIA_CONFIRM_ACCOUNT("Подтверждение учетной записи ЕСИА"),
    PROFILE_DEACTIVATION("Деактивация профиля"),
    BKS_ROLLBACK("Откат данных БКШ");

    private final String title;

    OperationTypeEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
