/*
 * Writes operation rows into a CSV report, one row per OperationEntity, with columns in the order
 * of HEADERS. WriteDate picks a target system for each operation from its type and fills a map
 * keyed by the header strings. The map holds operation fields, a text summary of the system's
 * stored answer, operator and client details from the session, and process details when a process
 * is linked. The values are then printed in header order. The row counter is passed in and
 * returned, so several calls can number the rows of one report without a gap.
 */
package ru.obretec.bsb.report.csv;

import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import fenbevex.esia.commons.rg_sevices_types._1_4.ErrorstatusinfoType;
import fenbevex.esia.reg_service.confirm._1_4.ESIAConfirmResponse;
import fenbevex.esia.reg_service.register._1_4.ESIARegisterResponse;
import fenbevex.esia.reg_service.register_by_simplified._1_4.ESIARegisterBySimplifiedResponse;

import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.lang3.StringUtils;

import ru.obretec.bsb.auth.SupportedRoles;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.bsb.model.ReportTypeEnum;
import ru.obretec.bsb.model.RequestEntity;
import ru.obretec.bsb.model.SystemCodeEnum;
import ru.obretec.nbp.artefacts.x.register._1_2_1.RegisterBiometricDataResponse;
import ru.obretec.nbp.artefacts.x.register._1_2_1.RegistrarResultType;

public class SmevOperationReport {

    /**
     * Column titles; each one is also the key under which WriteDate stores that column's value in
     * the per-row map, so renaming a constant changes both together.
     */
    public final static String N = "№ п/п";
    public final static String ID = "ИД операции";
    public final static String TYPE = "Тип операции";
    public final static String STATUS = "Статус операции";
    public final static String OPERATION_DATE = "Дата и время операции";
    public final static String RESULT = "Результат операции";
    public final static String MESSAGE = "Текст ошибки";
    public final static String SYSTEM = "Система";
    public final static String SYSTEM_RESPONSE = "Ответ от системы";

    public final static String FILIAL = "Филиал";
    public final static String ID_DO = "ИД ДО";
    public final static String DO_TITLE = "Наименование ДО";
    public final static String DO_IS = "ИД ЦО ";
    public final static String ID_CLIENT = "ИД профиля клиента";
    public final static String OPERATOR_FIO = "ФИО работника";
    public final static String ROLE = "Роль";
    public final static String ID_PROFILE = "ИД профиля";
    public final static String PROVIDER_SYSTEM = "Система-поставщик";
    public final static String FIO_CLIENT = "ФИО клиента";
    public final static String BD = "Дата рождения";

    public final static String PROCESS_ID = "ИД процесса";
    public final static String PROCESS_TYPE = "Тип процесса";
    public final static String PROCESS_STATUS = "Статус процесса";
    public final static String PROCESS_START_DATE = "Дата и время начала процесса";
    public final static String PROCESS_END_DATE = "Дата и время завершения процесса";
    public final static String PROCESS_RESULT = "Результат процесса";
    public final static String PROCESS_AIM = "Цель процесса";


    /**
     * Sets the column order: WriteDate prints values by walking this array, so a column appears in
     * the output only if its constant is listed here.
     */
    public final static String[] HEADERS = { N, ID, TYPE, STATUS, OPERATION_DATE, RESULT, MESSAGE, SYSTEM, SYSTEM_RESPONSE,
            FILIAL, ID_DO, DO_TITLE, DO_IS, OPERATOR_FIO, ROLE, ID_PROFILE, PROVIDER_SYSTEM, FIO_CLIENT, BD,
            PROCESS_ID, PROCESS_TYPE, PROCESS_STATUS, PROCESS_START_DATE, PROCESS_END_DATE,
            PROCESS_RESULT, PROCESS_AIM};

    /**
     * Maps the three-state operation result to a label: null gives the undetermined text, TRUE the
     * success text and FALSE the failure text.
     */
    private static String transformResult(Boolean result) {
        if (result == null) {
            return "Не определен";
        } else if (result.equals(true)) {
            return "Успешно";
        } else {
            return "Не успешно";
        }
    }

    /**
     * Prints one CSV row per operation and returns the number of the last row written. For
     * example, with counting = 10 and three operations, the rows are numbered 11, 12 and 13 and 13
     * is returned. An empty list prints nothing and returns counting unchanged. The caller owns
     * the printer, and any IOException from it ends the method part-way through the list.
     */
    public static int WriteDate(int counting, CSVPrinter csvPrinter, List<OperationEntity> operations) throws IOException {
        // Operations performed inside BSB itself; their response text comes from the operation
        // result, not from a stored external answer.
        List<OperationTypeEnum> bsbOperationsType = Arrays
                .asList(new OperationTypeEnum[] { OperationTypeEnum.BANK_SEND_BIO_DATA, OperationTypeEnum.PROFILE_DEACTIVATION });
        for (OperationEntity operation : operations) {
            // System classification is tested in order ESIA, EBS, BSB; a type matching none keeps
            // the empty string, which later selects the default branch and leaves the response
            // column empty.
            String system = "";
            if (Arrays.stream(ReportTypeEnum.ESIA_REGISTER.getOperationTypes()).anyMatch(x -> operation.getType().equals(x))) {
                system = "ESIA";
            } else if (operation.getType() == OperationTypeEnum.EBS_SEND_BIO_DATA) {
                system = "EBS";
            } else if (bsbOperationsType.contains(operation.getType())) {
                system = "BSB";
            }

            // The number is advanced before the row is built, so numbering continues one past the
            // value the caller passed in.
            counting++;

            HashMap<String, String> record = new HashMap<>();
            record.put(N, Integer.valueOf(counting).toString());
            record.put(ID, operation.getId().toString());
            record.put(TYPE, operation.getType().getTitle());
            record.put(STATUS, operation.getStatus().getTitle());
            // Formats with day.month.year and 24-hour time, e.g. 5 March 2021 14:07 becomes
            // 05.03.2021 14:07; seconds are dropped.
            record.put(OPERATION_DATE, operation.getSysCreated().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
            record.put(RESULT, transformResult(operation.getResult()));
            // The error text is blanked only for a TRUE result; both FALSE and a null result keep
            // the stored message.
            record.put(MESSAGE, operation.getResult() != null && operation.getResult().equals(true) ? ""
                    : operation.getMessage());
            record.put(SYSTEM, system);

            // parsing system response
            StringBuilder systemResonse = new StringBuilder();
            // The request's answer body is held as a general object and is cast below to the
            // response class expected for the operation type.
            RequestEntity request = operation.getRequest();
            switch (system) {
                case "ESIA": {
                    // With no request or no stored answer the response column stays empty rather
                    // than failing.
                    if (request != null && request.getAnswerBody() != null) {
                        switch (operation.getType()) {
                            case ESIA_REGISTER_ACCOUNT: {
                                // Output is the status followed by ": " and one "[code] message"
                                // line per error; the trailing newline is removed by the trim
                                // before the value is stored.
                                ESIARegisterResponse esiaRegisterResponsesponse = (ESIARegisterResponse) request.getAnswerBody();
                                systemResonse.append(esiaRegisterResponsesponse.getStatus().toString());
                                if (esiaRegisterResponsesponse.getErrorStatusInfos().size() != 0) {
                                    systemResonse.append(": ");
                                    for (ErrorstatusinfoType errorStatusInfo : esiaRegisterResponsesponse.getErrorStatusInfos()) {
                                        systemResonse.append(String.format("[%s] %s", errorStatusInfo.getCode(), errorStatusInfo.getMessage()));
                                        systemResonse.append("\n");
                                    }
                                }
                                break;
                            }
                            case ESIA_CONFIRM_ACCOUNT: {
                                // Same format as the register case; the answer body must be an
                                // ESIAConfirmResponse, since a body of another class makes this
                                // cast throw ClassCastException and stops the whole report call.
                                ESIAConfirmResponse esiaConfirmResponse = (ESIAConfirmResponse) request.getAnswerBody();
                                systemResonse.append(esiaConfirmResponse.getStatus().toString());
                                if (esiaConfirmResponse.getErrorStatusInfos().size() != 0) {
                                    systemResonse.append(": ");
                                    for (ErrorstatusinfoType errorStatusInfo : esiaConfirmResponse.getErrorStatusInfos()) {
                                        systemResonse.append(String.format("[%s] %s", errorStatusInfo.getCode(), errorStatusInfo.getMessage()));
                                        systemResonse.append("\n");
                                    }
                                }
                                break;
                            }
                            case ESIA_REGISTER_BY_SIMPLIFIED: {
                                // Same status and error-list format, using the
                                // simplified-registration response class.
                                ESIARegisterBySimplifiedResponse esiaRegisterBySimplifiedResponse = (ESIARegisterBySimplifiedResponse) request
                                        .getAnswerBody();
                                systemResonse.append(esiaRegisterBySimplifiedResponse.getStatus().toString());
                                if (esiaRegisterBySimplifiedResponse.getErrorStatusInfos().size() != 0) {
                                    systemResonse.append(": ");
                                    for (ErrorstatusinfoType errorStatusInfo : esiaRegisterBySimplifiedResponse.getErrorStatusInfos()) {
                                        systemResonse.append(String.format("[%s] %s", errorStatusInfo.getCode(), errorStatusInfo.getMessage()));
                                        systemResonse.append("\n");
                                    }
                                }

                                break;
                            }
                            // ESIA operation types without their own case leave the response
                            // empty.
                            default:
                                break;
                        }
                    }

                    break;
                }
                case "EBS":
                    // The stored answer may belong to either of two schema packages, so the class
                    // is checked with instanceof rather than cast directly; a body of any other
                    // class leaves the column empty.
                    if (request != null && request.getAnswerBody() != null) {
                        // schema version 1.2.1
                        if (request.getAnswerBody() instanceof RegisterBiometricDataResponse) {
                            RegisterBiometricDataResponse registerBiometricDataResponse = (RegisterBiometricDataResponse) request.getAnswerBody();
                            // Each registrar result adds one line. For example, results SUCCESS
                            // and NO_DATA produce the success text, a newline, the no-data text
                            // and a newline, and the final trim removes the trailing space and
                            // newline.
                            for (RegistrarResultType registrarResult : registerBiometricDataResponse
                                    .getRegistrarResults()) {
                                switch (registrarResult.getCode()) {
                                    case SUCCESS: {
                                        systemResonse.append("Успешно");
                                        break;
                                    }
                                    case NO_SUCH_MODALITY: {
                                        systemResonse.append("Регистрация прошла не успешно. Модальность не поддерживается");
                                        break;
                                    }
                                    case NO_BUILD_TEMPLATE: {
                                        systemResonse
                                                .append("Регистрация прошла не успешно. Попытка создания биометрического шаблона модальности не успешна");
                                        break;
                                    }
                                    case ACCESS_DENIED: {
                                        systemResonse.append(
                                                "Отказано в доступе. ИС отсутствует в списке поставщиков БДн или заблокирована. Свяжитесь с администрацией Системы");
                                        break;
                                    }
                                    case NO_DATA: {
                                        systemResonse.append("Отсутствуют биометрические данные ");
                                        break;
                                    }
                                    case NO_METADATA: {
                                        systemResonse.append("Отсутствуют необходимые атрибуты метаданных");
                                        break;
                                    }
                                    case INTERNAL_ERROR: {
                                        systemResonse.append(
                                                "В процессе обработки запроса произошла ошибка. Биометрический шаблон не создан");
                                        break;
                                    }
                                    // A code with no case adds nothing, but the newline after the
                                    // switch still adds an empty line between entries.
                                    default:
                                        break;
                                }
                                systemResonse.append("\n");
                            }
                        }
                        // schema version 1.2
                        else if (request.getAnswerBody() instanceof ru.obretec.nbp.artefacts.x.register._1_2.RegisterBiometricDataResponse) {
                            ru.obretec.nbp.artefacts.x.register._1_2.RegisterBiometricDataResponse registerBiometricDataResponse = (ru.obretec.nbp.artefacts.x.register._1_2.RegisterBiometricDataResponse) request.getAnswerBody();
                            // Mirrors the 1.2.1 branch line for line, using the 1.2 schema classes
                            // and their own code enum.
                            for (ru.obretec.nbp.artefacts.x.register._1_2.RegistrarResultType registrarResult : registerBiometricDataResponse
                                    .getRegistrarResults()) {
                                switch (registrarResult.getCode()) {
                                    case SUCCESS: {
                                        systemResonse.append("Успешно");
                                        break;
                                    }
                                    case NO_SUCH_MODALITY: {
                                        systemResonse.append("Регистрация прошла не успешно. Модальность не поддерживается");
                                        break;
                                    }
                                    case NO_BUILD_TEMPLATE: {
                                        systemResonse
                                                .append("Регистрация прошла не успешно. Попытка создания биометрического шаблона модальности не успешна");
                                        break;
                                    }
                                    case ACCESS_DENIED: {
                                        systemResonse.append(
                                                "Отказано в доступе. ИС отсутствует в списке поставщиков БДн или заблокирована. Свяжитесь с администрацией Системы");
                                        break;
                                    }
                                    case NO_DATA: {
                                        systemResonse.append("Отсутствуют биометрические данные ");
                                        break;
                                    }
                                    case NO_METADATA: {
                                        systemResonse.append("Отсутствуют необходимые атрибуты метаданных");
                                        break;
                                    }
                                    case INTERNAL_ERROR: {
                                        systemResonse.append(
                                                "В процессе обработки запроса произошла ошибка. Биометрический шаблон не создан");
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                systemResonse.append("\n");
                            }
                        }
                    }
                    break;
                // BSB operations have no external answer to read, so a new builder replaces the
                // empty one with a label derived from the operation result; only TRUE counts as
                // success.
                case "BSB":{
                    if(operation.getType() == OperationTypeEnum.PROFILE_DEACTIVATION){
                        systemResonse = new StringBuilder(operation.getResult() != null && operation.getResult().equals(true) ? "Успешно" : "Ошибка");
                    }else {
                        systemResonse = new StringBuilder(operation.getResult() != null && operation.getResult().equals(true) ? "Образцы успешно сохранены" : "Ошибка");
                    }
                    break;
                }
                default:
                    break;
            }
            // Trimming strips the newline left after the last error or registrar line, as well as
            // surrounding spaces.
            record.put(SYSTEM_RESPONSE, systemResonse.toString().trim());
            // The session, its operator and the filial are dereferenced without checks, so each
            // operation must carry them.
            record.put(FILIAL, operation.getSession().getOperator().getFilial().getValue());
            // An operator without an office leaves both office columns out of the map, and they
            // print as empty strings through getOrDefault.
            if (operation.getSession().getOperator().getOffice() != null) {
                record.put(ID_DO, operation.getSession().getOperator().getOffice().getCode());
                record.put(DO_TITLE, operation.getSession().getOperator().getOffice().getValue());
            }
            record.put(DO_IS, operation.getSession().getOperator().getRa());
            record.put(OPERATOR_FIO, operation.getSession().getOperator().getName());
            // Each role is converted with SupportedRoles.transformRole and the results are joined
            // with a comma and a space; an empty role list gives an empty string.
            record.put(ROLE, StringUtils.join(operation.getSession().getOperator().getRoles().stream()
                    .map(SupportedRoles::transformRole).toArray(), ", "));
            record.put(ID_PROFILE, operation.getSession().getProfileId().toString());
            SystemCodeEnum providerSystem = operation.getSession().getSystem();
            // A missing provider system stores a null value under the key. getOrDefault returns
            // that null rather than the "" default, and CSVPrinter writes it according to its
            // format's null-string setting.
            record.put(PROVIDER_SYSTEM, providerSystem == null ? null : providerSystem.name());
            record.put(FIO_CLIENT, operation.getSession().getClient().getFio());
            // Birth date is printed without time, e.g. 07.11.1985; the client and birth date must
            // be present.
            record.put(BD, operation.getSession().getClient().getBirthDate().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
            // Process columns are filled only when the operation belongs to a process; otherwise
            // all seven print as empty.
            if (operation.getProcess() != null) {
                record.put(PROCESS_ID, operation.getProcess().getId().toString());
                record.put(PROCESS_TYPE, operation.getProcess().getType().getTitle());
                record.put(PROCESS_STATUS, operation.getProcess().getStatus().getTitle());
                record.put(PROCESS_START_DATE,
                        operation.getProcess().getSysCreated().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
                // An unfinished process has no finish time, so its end-date column stays empty.
                if (operation.getProcess().getFinishTime() != null)
                    record.put(PROCESS_END_DATE,
                            operation.getProcess().getFinishTime().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
                record.put(PROCESS_RESULT, operation.getProcess().getStringProcessResult());
                // The aim text is computed from the process together with this operation's type,
                // so operations of one process can show different aims.
                record.put(PROCESS_AIM, operation.getProcess().getStringProcessAim(operation.getType()));
            }

            // Values are written strictly in HEADERS order, whatever order they were put into the
            // map; keys that were never set print as empty strings.
            for (String key : HEADERS) {
                csvPrinter.print(record.getOrDefault(key, ""));
            }
            // Ends the row; without it the next operation's values would continue the same CSV
            // record.
            csvPrinter.println();
        }
        // Returns the last row number used, for the next call to continue from.
        return counting;
    }

}
