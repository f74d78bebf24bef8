/*
 * SMEV exchange errors in the 600 range: a failed FTP transfer of an attachment, and a message
 * that will be sent again.
 */
package ru.obretec.bsb.exceptions.errors;

public enum SMEVErrorCode implements ErrorCode {

    ERROR_FTP_SEND(600, "Ошибка передачи вложения по FTP"),
    RETRY_MESSAGE(601, "Сообщение будет отправлено повторно");

    private final int code;
    private final String message;

    SMEVErrorCode(int code, String message) {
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
