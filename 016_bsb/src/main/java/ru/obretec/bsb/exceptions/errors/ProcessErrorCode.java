/*
 * A single process error, code 200, for a step run out of the allowed order. It is read through
 * ErrorCode like the other code enums.
 */
package ru.obretec.bsb.exceptions.errors;

public enum ProcessErrorCode implements ErrorCode {

    FLOW_VIOLATION(200, "Нарушен порядок выполнения процесса");

    private final int code;
    private final String message;

    ProcessErrorCode(int code, String message) {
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
