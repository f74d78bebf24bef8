/*
 * Unchecked exception that pairs a message with an ErrorCode. getCode forwards the numeric code,
 * and details gathers extra key and value data for the error handler.
 */
package ru.obretec.bsb.exceptions;

import java.util.HashMap;
import java.util.Map;

import ru.obretec.bsb.exceptions.errors.ErrorCode;

/**
 * Ошибка приложения с кодом {@link ErrorCode}; текст уточнения, если передан, заменяет текст кода.
 */
public class ApplicationException extends RuntimeException {

    private final ErrorCode error;

    /** values are Strings: ExceptionHandler casts them */
    private final Map<String, Object> details = new HashMap<>();

    public ApplicationException(ErrorCode error) {
        super(error.getMessage());
        this.error = error;
    }

    public ApplicationException(ErrorCode error, Throwable cause) {
        super(error.getMessage(), cause);
        this.error = error;
        // A cause is recorded only when its message is not null, so details stays empty for a null
        // cause or one without a message.
        if (cause != null && cause.getMessage() != null) {
            details.put("cause", cause.getMessage());
        }
    }

    public ApplicationException(ErrorCode error, String detailMessage) {
        // A null detailMessage falls back to the code's own text. The details map stays empty in
        // this constructor.
        super(detailMessage != null ? detailMessage : error.getMessage());
        this.error = error;
    }

    public int getCode() {
        return error.getCode();
    }

    public ErrorCode getError() {
        return error;
    }

    public Map<String, Object> getDetails() {
        return details;
    }
}
