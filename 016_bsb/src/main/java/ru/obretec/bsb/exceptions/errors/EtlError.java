/*
 * File-loading errors numbered 700 to 710. They cover the SMB connection and settings, access
 * rights, paths, file names and dates, empty files, log creation and dictionary parsing.
 */
package ru.obretec.bsb.exceptions.errors;

public enum EtlError implements ErrorCode {

    CONNECT_ERROR(700, "Ошибка подключения"),
    COULD_NOT_CREATE_LOG(701, "Не удалось создать файл журнала"),
    DICT_PARSE_ERROR(702, "Ошибка разбора справочника"),
    /**
     * Codes 703 and 710 both concern the file name; 703 concerns a date written in it.
     */
    FILE_DATE_IS_WRONG(703, "Неверная дата в имени файла"),
    FILE_IS_EMPTY(704, "Файл пуст"),
    FORBIDDEN_ERROR(705, "Нет доступа"),
    INCORRECT_PATH(706, "Неверный путь"),
    SMB_ERROR(707, "Ошибка SMB"),
    SMB_SETTINGS_ERROR(708, "Не заданы настройки SMB"),
    WRITE_ACCESS_FAILED(709, "Нет прав на запись"),
    WRONG_FILE_NAME(710, "Неверное имя файла");

    private final int code;
    private final String message;

    EtlError(int code, String message) {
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
