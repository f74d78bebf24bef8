package ru.obretec.bsb.model;

/**
 * Статус сессии: N - активна, C - закрыта.
 */
public enum SessionStatusEnum {

    /**
     * N means active here, not inactive as in ProfileStatusEnum.
     */
    N("Активна"),
    C("Закрыта");

    private final String title;

    SessionStatusEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
