/*
 * Errors of calls coming from EFR, numbered 400 to 412. They cover agreement state, bank operation
 * lookup, session and token checks, and access to a client profile.
 */
package ru.obretec.bsb.exceptions.errors;

public enum EFRErrorCode implements ErrorCode {

    /**
     * Codes 400 to 403 each name one agreement state: absent, active, inactive or not needed.
     */
    AGREEMENTS_ABSENT(400, "Договоры отсутствуют"),
    AGREEMENTS_ACTIVE(401, "Договор действует"),
    AGREEMENTS_INACTIVE(402, "Договор не действует"),
    AGREEMENTS_NOT_NEEDED(403, "Договор не требуется"),
    BANK_OPERATION_ABSENT(404, "Не указана банковская операция"),
    BANK_OPERATION_NOT_FROM_DICT(405, "Банковская операция не найдена в справочнике"),
    EFR_SESSION_ID_IS_EMPTY(406, "Не указан идентификатор сессии ЕФР"),
    GET_PUBLIC_PICTURE_ERROR(407, "Ошибка получения изображения клиента"),
    PROCESS_ACCESS_PROFILE_ERROR(408, "Процесс недоступен для профиля клиента"),
    PROFILE_NOT_FOUND(409, "Профиль клиента не найден"),
    /**
     * Code 410 is for a session where a different client is already being served.
     */
    SAME_CIF_IN_SESSIONS(410, "В сессии обслуживается другой клиент"),
    WRONG_AGREEMENT_TYPE(411, "Неверный тип договора"),
    WRONG_TOKEN_CLIENT_ID(412, "Неверный client_id токена");

    private final int code;
    private final String message;

    EFRErrorCode(int code, String message) {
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
