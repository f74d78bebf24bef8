/*
 * Dictionary editing errors in the 300 range: an attempt to change a system dictionary, and an
 * entry whose code already exists in that dictionary.
 */
package ru.obretec.bsb.exceptions.errors;

public enum DictionaryErrorCode implements ErrorCode {

    CANNOT_MODIFY_SYSTEM_DICT(300, "Системный справочник не может быть изменен"),
    DUPLICATED_ENTRY(301, "Значение с таким кодом уже есть в справочнике");

    private final int code;
    private final String message;

    DictionaryErrorCode(int code, String message) {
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
