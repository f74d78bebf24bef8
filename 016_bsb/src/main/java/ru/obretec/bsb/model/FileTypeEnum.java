/*
 * Kinds of client file, photo or sound, each with a Russian title.
 */
package ru.obretec.bsb.model;

/**
 * Тип файла клиента.
 */
public enum FileTypeEnum {

    PHOTO("Фотография"),
    SOUND("Звукозапись");

    private final String title;

    FileTypeEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
