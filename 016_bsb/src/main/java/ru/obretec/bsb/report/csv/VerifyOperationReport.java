/*
 * Writes verification operations into a CSV report through a caller-supplied CSVPrinter, one row
 * per operation, with columns in the fixed order of HEADERS. WriteDate builds a map from header
 * text to cell value for each operation, drawing on the operation, its session, operator, client
 * and optional process. It then prints the map's values by walking HEADERS, so any column left
 * unset becomes an empty cell. The row counter is passed in and returned, so repeated calls over
 * successive lists keep the numbering continuous. Service ids are turned into names through the
 * supplied dictionary map.
 */
package ru.obretec.bsb.report.csv;

import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.obretec.bsb.auth.SupportedRoles;
import ru.obretec.bsb.dto.VerificationOperationPayload;
import ru.obretec.bsb.model.DictionaryElementEntity;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.SystemCodeEnum;

public class VerifyOperationReport {

    private static final Logger log = LoggerFactory.getLogger(VerifyOperationReport.class);

    /**
     * The header texts also serve as keys of the per-row map in WriteDate, so each value must stay
     * unique among the columns listed in HEADERS.
     */
    public static final String N = "№ п/п";
    public static final String ID = "ИД операции";
    public static final String TYPE = "Тип операции";
    public static final String STATUS = "Статус операции";
    public static final String OPERATION_DATE = "Дата и время операции";
    public static final String RESULT = "Результат операции";
    public static final String MESSAGE = "Текст ошибки";

    public static final String FILIAL = "Филиал";
    public static final String ID_DO = "ИД ДО";
    public static final String DO_TITLE = "Наименование ДО";
    public static final String OPERATOR_FIO = "ФИО работника";
    public static final String ROLE = "Роль";
    public static final String ID_PROFILE = "ИД профиля";
    public static final String PROVIDER_SYSTEM = "Система-поставщик";
    public static final String FIO_CLIENT = "ФИО клиента";
    public static final String BD = "Дата рождения";
    public static final String SERVICE = "Услуга";
    public static final String ID_CLIENT = "ИД профиля клиента";

    public static final String SCORE = "Значение степени схожести";
    public static final String IS_SUCCESS = "Признак успешности";
    public static final String ATTEMPT = "Номер попытки";

    public static final String PROCESS_ID = "ИД процесса";
    public static final String PROCESS_TYPE = "Тип процесса";
    public static final String PROCESS_STATUS = "Статус процесса";
    public static final String PROCESS_START_DATE = "Дата и время начала процесса";
    public static final String PROCESS_END_DATE = "Дата и время завершения процесса";
    public static final String PROCESS_RESULT = "Результат процесса";

    /**
     * Sets the column order: WriteDate prints exactly one cell per entry here, in this order, so a
     * value reaches the output only if its constant is listed.
     */
    public static final String[] HEADERS = {
            N,
            ID,
            TYPE,
            STATUS,
            OPERATION_DATE,
            RESULT,
            MESSAGE,
            FILIAL,
            ID_DO,
            DO_TITLE,
            OPERATOR_FIO,
            ROLE,
            ID_PROFILE,
            PROVIDER_SYSTEM,
            FIO_CLIENT,
            BD,
            SERVICE,
            SCORE,
            IS_SUCCESS,
            ATTEMPT,
            PROCESS_ID,
            PROCESS_TYPE,
            PROCESS_STATUS,
            PROCESS_START_DATE,
            PROCESS_END_DATE,
            PROCESS_RESULT
    };

    /**
     * counting is the number of the last row already written and is incremented before each row,
     * so passing 0 numbers rows from 1. For example, 0 in with three operations returns 3, and an
     * empty list returns counting unchanged.
     */
    public static int WriteDate(int counting, CSVPrinter csvPrinter, List<OperationEntity> operationList, HashMap<Long, DictionaryElementEntity> dict) throws IOException {
        for (OperationEntity operation : operationList) {
            counting++;
            HashMap<String, String> printMap = new HashMap<>();
            printMap.put(N, Integer.valueOf(counting).toString());
            printMap.put(ID, operation.getId().toString());
            printMap.put(TYPE, operation.getType().getTitle());
            printMap.put(STATUS, operation.getStatus().getTitle());
            printMap.put(OPERATION_DATE, operation.getSysCreated().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
            printMap.put(RESULT, transformResult(operation.getResult()));
            // The message is blanked only when the result is exactly true; a null or false result
            // shows the operation's message.
            printMap.put(MESSAGE, operation.getResult() != null && operation.getResult().equals(true) ? "" : operation.getMessage());
            printMap.put(FILIAL, operation.getSession().getOperator().getFilial().getValue());

            // Office is optional; without it ID_DO and DO_TITLE stay absent from the map and print
            // as empty cells.
            if (operation.getSession().getOperator().getOffice() != null) {
                printMap.put(ID_DO, operation.getSession().getOperator().getOffice().getCode());
                printMap.put(DO_TITLE, operation.getSession().getOperator().getOffice().getValue());
            }
            // A failure while resolving services is logged and leaves SERVICE empty instead of
            // aborting the whole report. Such failures include a payload of another type, a null
            // services array, or an id missing from dict, whose null lookup fails on getValue.
            // Names are joined with ", ", so ids mapping to "A" and "B" give "A, B".
            try {
                Long[] services = ((VerificationOperationPayload) operation.getPayload()).getServices();
                printMap.put(SERVICE,
                        StringUtils.join(
                                Arrays.stream(services)
                                        .map(e -> dict.get(e).getValue())
                                        .collect(Collectors.toList()), ", "));
            } catch (Exception e) {
                log.error("формирование отчета", e);
            }

            // The context's "score", "result" and "attempt" entries go through Objects.toString
            // with an "" default, so a missing entry gives an empty cell rather than "null".
            if (operation.getContext() != null) {
                log.info(operation.getContext().toString());
                printMap.put(SCORE, Objects.toString(operation.getContext().get("score"), ""));
                printMap.put(IS_SUCCESS, Objects.toString(operation.getContext().get("result"), ""));
                printMap.put(ATTEMPT, Objects.toString(operation.getContext().get("attempt"), ""));
            }

            printMap.put(OPERATOR_FIO, operation.getSession().getOperator().getName());
            // Each role is passed through SupportedRoles.transformRole, and the results are joined
            // with a bare comma, unlike the ", " used for services.
            printMap.put(ROLE, org.apache.commons.lang3.StringUtils.join(
                    operation.getSession().getOperator().getRoles().stream()
                            .map(SupportedRoles::transformRole)
                            .toArray(), ","));
            printMap.put(ID_PROFILE, operation.getSession().getProfileId().toString());
            SystemCodeEnum providerSystem = operation.getSession().getSystem();
            // With no system, the key is stored with a null value, so getOrDefault returns null
            // rather than "" and the printer's CSV format decides how that cell appears.
            printMap.put(PROVIDER_SYSTEM, providerSystem == null ? null : providerSystem.name());
            printMap.put(FIO_CLIENT, operation.getSession().getClient().getFio());
            printMap.put(BD, operation.getSession().getClient().getBirthDate().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
            // Process columns are filled only when a process exists, and the end date only once
            // the process has a finish time.
            if (operation.getProcess() != null) {
                printMap.put(PROCESS_ID, operation.getProcess().getId().toString());
                printMap.put(PROCESS_TYPE, operation.getProcess().getType().getTitle());
                printMap.put(PROCESS_STATUS, operation.getProcess().getStatus().getTitle());
                printMap.put(PROCESS_START_DATE, operation.getProcess().getSysCreated().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
                if (operation.getProcess().getFinishTime() != null) {
                    printMap.put(PROCESS_END_DATE, operation.getProcess().getFinishTime().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
                }
                printMap.put(PROCESS_RESULT, operation.getProcess().getStringProcessResult());
            }
            // Cells are printed in HEADERS order rather than map order, which keeps every row
            // aligned with the header columns.
            for (String key : HEADERS) {
                csvPrinter.print(printMap.getOrDefault(key, ""));
            }
            csvPrinter.println();
        }
        return counting;
    }

    /**
     * Maps the three-state result to text: null, true and false each give their own label, used
     * for the RESULT column.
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
}
