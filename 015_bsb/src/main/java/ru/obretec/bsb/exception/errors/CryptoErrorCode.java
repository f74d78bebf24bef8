/*
 * Error codes for crypto provider calls. HTTP 400 marks faults in the request: an unknown
 * algorithm, a bad signature or key, or a wrongly encoded certificate or public key. HTTP 500
 * marks faults on the service side: a missing provider, failed provider access, certificate
 * encoding and key store errors.
 */
package ru.obretec.bsb.exception.errors;

public enum CryptoErrorCode implements ErrorCode {

    NO_SUCH_ALGORITHM_EXCEPTION(400, "No such algorithm"),
    NO_SUCH_PROVIDER_EXCEPTION(500, "No such crypto provider"),
    SIGNATURE_EXCEPTION(400, "Signature error"),
    INVALID_KEY_EXCEPTION(400, "Invalid key"),
    ERROR_ACCESSING_CRYPTO_PROVIDER(500, "Error accessing the crypto provider"),
    CERTIFICATE_ENCODING_EXCEPTION(500, "Certificate encoding error"),
    KEYSTORE_EXCEPTION(500, "Key store error"),
    CERTIFICATE_WRONG_ENCODING(400, "Wrong certificate encoding"),
    PUBLIC_KEY_WRONG_ENCODING(400, "Wrong public key encoding");

    private final int httpStatus;
    private final String message;

    CryptoErrorCode(int httpStatus, String message) {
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
