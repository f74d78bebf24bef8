package ru.obretec.bsb.exception.errors;

/**
 * Common type of the error-code enums: the HTTP status and the message of the error answer.
 */
public interface ErrorCode {

    /**
     * Used directly as the response status, so it must be a valid HTTP code.
     */
    int getHttpStatus();

    String getMessage();
}
