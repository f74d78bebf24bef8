/*
 * Authentication and client-data errors, numbered 100 to 113. Each constant returns its number and
 * Russian text through the ErrorCode methods, which ApplicationException reads.
 */
package ru.obretec.bsb.exceptions.errors;

public enum AuthErrorCode implements ErrorCode {

    AUTH_HEADER_MISSING(100, "Отсутствует заголовок авторизации"),
    AUTH_TOKEN_MISSING(101, "Отсутствует токен авторизации"),
    /**
     * Codes 102 to 106 concern fetching and checking the bank's client data. The others concern
     * the auth header, the token, roles and access.
     */
    CLIENT_DATA_HTTP_ERROR(102, "Ошибка получения данных клиента"),
    CLIENT_DATA_IS_EMPTY(103, "Данные клиента не получены"),
    CLIENT_DATA_VALIDATION_ERROR(104, "Ошибка валидации данных клиента"),
    CLIENT_DATA_WRONG_FORMAT(105, "Неверный формат данных клиента"),
    CLIENT_DATE_ACCESS_ERROR(106, "Сервис данных клиента недоступен"),
    HAS_NO_ROLES(107, "У пользователя нет ролей"),
    /**
     * Token expiry has its own code, 108, apart from the general validation failures 109 and 110.
     */
    JWT_EXPIRE_ERROR(108, "Срок действия токена истек"),
    JWT_VALIDATION_ERROR(109, "Токен не прошел проверку"),
    JWT_VALIDATION_FAILED(110, "Ошибка проверки данных токена"),
    JWT_WRONG_FORMAT(111, "Неверный формат данных токена"),
    UNAUTHORIZED_ACCESS(112, "Доступ запрещен"),
    UNSUPPORTED_ROLE(113, "Роль не поддерживается");

    private final int code;
    private final String message;

    AuthErrorCode(int code, String message) {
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
