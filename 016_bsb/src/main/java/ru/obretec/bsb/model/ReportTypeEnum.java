/*
 * Pairs each report kind with a display title and the operation types it covers. The types are
 * passed as varargs, so one report can span one to three types, as ESIA_REGISTER does with three.
 */
package ru.obretec.bsb.model;

/**
 * Виды отчётов и операции, по которым они строятся.
 */
public enum ReportTypeEnum {

    VERIFY_REPORT("Отчет по верификациям", OperationTypeEnum.VERIFICATION),
    BIO_REGISTER("Отчет по регистрации биометрии", OperationTypeEnum.BANK_SEND_BIO_DATA, OperationTypeEnum.EBS_SEND_BIO_DATA),
    ESIA_REGISTER("Отчет по регистрации в ЕСИА", OperationTypeEnum.ESIA_REGISTER_ACCOUNT,
            OperationTypeEnum.ESIA_REGISTER_BY_SIMPLIFIED, OperationTypeEnum.ESIA_CONFIRM_ACCOUNT),
    BSB_DEACTIVATE("Отчет по отключению профилей", OperationTypeEnum.PROFILE_DEACTIVATION);

    private final String title;
    private final OperationTypeEnum[] operationTypes;

    ReportTypeEnum(String title, OperationTypeEnum... operationTypes) {
        this.title = title;
        this.operationTypes = operationTypes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Hands out the stored array itself, not a copy, so writing into it would change the types
     * that every later caller sees.
     */
    public OperationTypeEnum[] getOperationTypes() {
        return operationTypes;
    }
}
