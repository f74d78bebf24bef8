package ru.obretec.bsb.exceptions.errors;

/**
 * Код ошибки приложения: числовой код и текст для пользователя.
 */
public interface ErrorCode {

    /**
     * Numbers should be unique across all implementing enums, each of which takes its own range.
     */
    int getCode();

    String getMessage();
}
