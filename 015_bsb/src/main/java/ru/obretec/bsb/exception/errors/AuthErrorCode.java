/*
 * Error codes for bearer-token checks. The three 401 codes cover a missing header, a header
 * without a token and an unknown token. The 404 code covers a known user who has no key container.
 */
package ru.obretec.bsb.exception.errors;

public enum AuthErrorCode implements ErrorCode {

    AUTH_HEADER_MISSING(401, "Authorization header is missing"),
    AUTH_TOKEN_MISSING(401, "Bearer token is missing"),
    USER_NOT_FOUND(401, "Unknown token"),
    NO_SUCH_CONTAINER(404, "No key container for the user");

    private final int httpStatus;
    private final String message;

    AuthErrorCode(int httpStatus, String message) {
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
