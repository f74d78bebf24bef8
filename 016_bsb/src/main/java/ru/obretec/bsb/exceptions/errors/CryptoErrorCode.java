/*
 * Errors of the signing service and of key, certificate and signature handling, numbered 500 to
 * 510 and exposed through the ErrorCode methods.
 */
package ru.obretec.bsb.exceptions.errors;

public enum CryptoErrorCode implements ErrorCode {

    /**
     * Codes 500, 501 and 510 concern reaching the service. Codes 502 to 509 concern certificates,
     * key stores and PKCS7 or XMLDSig signatures.
     */
    CONNECTION_ERROR(500, "Ошибка соединения с сервисом подписи"),
    CRYPTO_SERVICE_ERROR(501, "Ошибка сервиса подписи"),
    ERROR_CERTIFICATE_EXPIRED(502, "Срок действия сертификата истек"),
    ERROR_CREATE_PKCS7(503, "Ошибка формирования подписи PKCS7"),
    ERROR_CREATE_XMLDSIG(504, "Ошибка формирования подписи XMLDSig"),
    ERROR_INIT_CERTIFICATE(505, "Ошибка загрузки сертификата"),
    ERROR_INIT_KEYSTORE(506, "Ошибка загрузки хранилища ключей"),
    ERROR_VALIDATE_XMLDSIG(507, "Ошибка проверки подписи XMLDSig"),
    ERROR_ZALTEVIO_KEY_NOT_FOUND(508, "Ключ не найден"),
    FAILED_VALIDATE_XMLDSIG(509, "Подпись XMLDSig не прошла проверку"),
    UNAUTHORIZED_ERROR(510, "Нет доступа к сервису подписи");

    private final int code;
    private final String message;

    CryptoErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
