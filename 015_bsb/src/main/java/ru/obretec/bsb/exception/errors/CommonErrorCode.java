/*
 * The only constant is the fallback code, answered with HTTP 500 and a generic message;
 * ApplicationExceptionMapper handles it like any other code.
 */
package ru.obretec.bsb.exception.errors;

public enum CommonErrorCode implements ErrorCode {

    INTERNAL_ERROR(500, "Internal error");

    private final int httpStatus;
    private final String message;

    CommonErrorCode(int httpStatus, String message) {
        this.httpStatus = httpStatus;
        this.message = message;
    }

    @Override
    public int getHttpStatus() {
        return httpStatus;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
