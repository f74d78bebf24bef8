/*
 * Error codes for PKCS#7 checks, all HTTP 400. SIGNED_CONTENT_NOT_EQUALS sets apart a signature
 * whose signed content differs, alongside an invalid signature and an error raised while
 * verifying.
 */
package ru.obretec.bsb.exception.errors;

public enum PCKS7ErrorCode implements ErrorCode {

    VERIFICATION_NEGATIVE(400, "Signature is not valid"),
    ERROR_VERIFICATION(400, "Signature verification error"),
    SIGNED_CONTENT_NOT_EQUALS(400, "Signed content differs");

    private final int httpStatus;
    private final String message;

    PCKS7ErrorCode(int httpStatus, String message) {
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
