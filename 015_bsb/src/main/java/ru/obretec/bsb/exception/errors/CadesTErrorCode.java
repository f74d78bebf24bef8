/*
 * Error codes for CAdES-T checks, all answered with HTTP 400. They separate a signature with no
 * time stamp and a failed time-stamp check from a signature found invalid and an error raised
 * while verifying.
 */
package ru.obretec.bsb.exception.errors;

public enum CadesTErrorCode implements ErrorCode {

    NOT_TIMESTAMP_PRESENT(400, "No time stamp in the signature"),
    TSA_VERIFICATION_FAILED(400, "Time stamp verification failed"),
    VERIFICATION_NEGATIVE(400, "Signature is not valid"),
    ERROR_VERIFICATION(400, "Signature verification error");

    private final int httpStatus;
    private final String message;

    CadesTErrorCode(int httpStatus, String message) {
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
