/*
 * Two fixed event texts; getTitle returns the Russian wording stored with each constant.
 */
package ru.obretec.bsb.event;

/**
 * Тексты сообщений событий.
 */
public enum EventMessages {

    ABORTED_OPERATION_MESSAGE("Операция прервана пользователем"),
    ACCESS_TO_PRIVILEGED_OPERATION_MESSAGE("Нет доступа к операции");

    private final String title;

    EventMessages(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
