/*
 * Closed list of journal event kinds, each with a Russian title. EventContainer, EventEntity and
 * SearchEventRequest all hold values of this enum. Each ESIA step has a request and answer pair,
 * and EBS registration has its own pair.
 */
package ru.obretec.bsb.event;

/**
 * Типы событий журнала.
 */
public enum EventType {

    ACCESS_TO_PRIVILEGED_OPERATION("Попытка доступа к привилегированной операции"),
    AGREEMENT_RECEIVED("Получено согласие"),
    BIODATA_REGISTER("Регистрация биометрических данных"),
    DICT_CHANGE("Изменение справочника"),
    /**
     * EmploeeyReport.getAttributes builds the attribute map for this kind of event.
     */
    EMPLOYEES_UPLOAD("Загрузка справочника сотрудников"),
    ESIA_SEARCH_REQUEST("Запрос поиска учетной записи ЕСИА"),
    ESIA_SEARCH_ANSWER("Ответ на поиск учетной записи ЕСИА"),
    ESIA_REGISTER_REQUEST("Запрос регистрации в ЕСИА"),
    ESIA_REGISTER_ANSWER("Ответ на регистрацию в ЕСИА"),
    ESIA_CONFIRM_REQUEST("Запрос подтверждения учетной записи ЕСИА"),
    ESIA_CONFIRM_ANSWER("Ответ на подтверждение учетной записи ЕСИА"),
    EBS_REGISTER_REQUEST("Запрос регистрации в ЕБС"),
    EBS_REGISTER_ANSWER("Ответ на регистрацию в ЕБС"),
    EVENT_UPLOAD("Выгрузка журнала событий"),
    LOGIN("Вход в систему"),
    LOGOUT("Выход из системы"),
    PROFILE_REGISTER("Регистрация профиля"),
    PROFILE_SEARCH("Поиск профиля"),
    PROFILE_STATUS_CHANGED("Изменение статуса профиля"),
    PROFILE_VIEW("Просмотр профиля"),
    REPORT_PREPARE("Формирование отчета"),
    REPORT_UPLOAD("Выгрузка отчета"),
    SEND_PHOTO("Передача фотографии"),
    SESSION_BLOCK("Закрытие сессии по бездействию"),
    /**
     * The name speaks of a response request, but the title describes a failed exchange with SMEV.
     */
    SMEV_RESPONSE_REQUEST_EVENT("Ошибка обмена со СМЭВ"),
    /**
     * Its title speaks of a BKSh rollback, the same wording as OperationTypeEnum.BKS_ROLLBACK.
     */
    UPDATE_BKSH("Откат данных БКШ"),
    VERIFICATION("Верификация");

    private final String title;

    EventType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
