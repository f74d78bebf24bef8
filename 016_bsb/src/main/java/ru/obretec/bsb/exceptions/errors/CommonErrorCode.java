/*
 * General errors with the lowest codes, 1 to 3. Like the other code enums, they are read through
 * ErrorCode when wrapped in an ApplicationException.
 */
package ru.obretec.bsb.exceptions.errors;

public enum CommonErrorCode implements ErrorCode {

    ENTITY_NOT_FOUND(1, "Объект не найден"),
    INTERNAL_ERROR(2, "Внутренняя ошибка"),
    VALIDATION_ERROR(3, "Ошибка валидации");

    private final int code;
    private final String message;

    CommonErrorCode(int code, String message) {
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
