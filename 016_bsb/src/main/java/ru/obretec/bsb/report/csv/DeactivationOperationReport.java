/*
 * Writes operation entities as rows of a CSV report whose columns, with Russian titles, are fixed
 * by HEADERS. WriteDate fills a map keyed by column title for each record, taking values from the
 * operation, its session's operator and client, and its optional process. It then prints the
 * values in HEADERS order, so keys without a value become empty cells. WriteDate takes and returns
 * a running row number, so a caller can write several batches to one printer with continuous
 * numbering.
 */
package ru.obretec.bsb.report.csv;

import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.lang3.StringUtils;

import ru.obretec.bsb.auth.SupportedRoles;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.bsb.model.SystemCodeEnum;

public class DeactivationOperationReport {
    /** Номер п/п. */
    public static final String N = "№ п/п";
    /** ИД операции. */
    public static final String ID = "ИД операции";
    /** Тип операции. */
    public static final String TYPE = "Тип операции";
    /** Статус операции. */
    public static final String STATUS = "Статус операции";
    /** Дата и время операции. */
    public static final String OPERATION_DATE = "Дата и время операции";
    /** Результат операции. */
    public static final String RESULT = "Результат операции";
    /** Текст ошибки. */
    public static final String MESSAGE = "Текст ошибки";
    /** Система. */
    public static final String SYSTEM = "Система";
    /** Филиал. */
    public static final String FILIAL = "Филиал";
    /** ИД ДО. */
    public static final String ID_DO = "ИД ДО";
    /** Наименование ДО. */
    public static final String DO_TITLE = "Наименование ДО";
    /** ИД ЦО. */
    public static final String DO_IS = "ИД ЦО ";
    /** ФИО работника. */
    public static final String OPERATOR_FIO = "ФИО работника";
    /** Роль. */
    public static final String ROLE = "Роль";
    /** ИД профиля. */
    public static final String ID_PROFILE = "ИД профиля";
    /** Система-поставщик. */
    public static final String PROVIDER_SYSTEM = "Система-поставщик";
    /** ФИО клиента. */
    public static final String FIO_CLIENT = "ФИО клиента";
    /** ИД профиля клиента. */
    public static final String ID_CLIENT = "ИД профиля клиента";
    /** Дата рождения. */
    public static final String BD = "Дата рождения";
    /** ИД процесса. */
    public static final String PROCESS_ID = "ИД процесса";
    /** Тип процесса. */
    public static final String PROCESS_TYPE = "Тип процесса";
    /** Статус процесса. */
    public static final String PROCESS_STATUS = "Статус процесса";
    /** Дата начала процесса. */
    public static final String PROCESS_START_DATE = "Дата и время начала процесса";
    /** Дата завершения процесса. */
    public static final String PROCESS_END_DATE = "Дата и время завершения процесса";
    /** Результат процесса. */
    public static final String PROCESS_RESULT = "Результат процесса";

    /**
     * These strings serve both as the column titles and as the map keys in WriteDate, and their
     * order here is the column order. A value stored under a key not listed here is never printed.
     */
    public static final String[] HEADERS = new String[]{
            N, ID, TYPE,
            STATUS, OPERATION_DATE, RESULT, MESSAGE,
            SYSTEM, FILIAL, ID_DO, DO_TITLE, DO_IS,
            OPERATOR_FIO, ROLE, ID_PROFILE, PROVIDER_SYSTEM,
            FIO_CLIENT, BD, PROCESS_ID, PROCESS_TYPE,
            PROCESS_STATUS, PROCESS_START_DATE, PROCESS_END_DATE, PROCESS_RESULT
    };

    /**
     * Maps the three states of the result to text: null gives "Не определен", true gives
     * "Успешно", false gives "Не успешно".
     */
    private static String transformResult(Boolean result) {
        if (result == null) return "Не определен";
        if (result.equals(true)) return "Успешно";
        return "Не успешно";
    }


    /**
     * i is the number of rows already written. For example, i = 10 with three records numbers the
     * rows 11, 12 and 13 and returns 13, while an empty list returns 10 unchanged. The operation's
     * id, type, status and creation time are dereferenced without null checks. So are its
     * session's operator, filial, profile id and client, and the client's birth date, so each
     * record must have all of them. IOException from the printer propagates.
     */
    public static int WriteDate(int i, CSVPrinter printer, List<OperationEntity> records) throws IOException {
        List<OperationTypeEnum> exclResultNull = Arrays.asList(OperationTypeEnum.BANK_SEND_BIO_DATA, OperationTypeEnum.PROFILE_DEACTIVATION);
        for (OperationEntity operationEntity : records) {

            String system = "BSB";
            i++;
            HashMap<String, String> map = new HashMap<>();
            // The counter is incremented before it is written, so numbering continues from the
            // value passed in.
            map.put(N, Integer.valueOf(i).toString());
            map.put(ID, operationEntity.getId().toString());
            map.put(TYPE, operationEntity.getType().getTitle());
            map.put(STATUS, operationEntity.getStatus().getTitle());
            map.put(OPERATION_DATE, operationEntity.getSysCreated().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
            map.put(RESULT, transformResult(operationEntity.getResult()));
            // The error text is blanked only when the result is true. It is kept for both false
            // and null results.
            map.put(MESSAGE, operationEntity.getResult() != null && operationEntity.getResult().equals(true) ? "" : operationEntity.getMessage() );
            map.put(SYSTEM, system);
            map.put(FILIAL, operationEntity.getSession().getOperator().getFilial().getValue());
            // The office is optional; without one, both office cells stay empty through the
            // getOrDefault fallback.
            if (operationEntity.getSession().getOperator().getOffice() != null) {
                map.put(ID_DO, operationEntity.getSession().getOperator().getOffice().getCode());
                map.put(DO_TITLE, operationEntity.getSession().getOperator().getOffice().getValue());
            }
            map.put(DO_IS, operationEntity.getSession().getOperator().getRa());
            map.put(OPERATOR_FIO, operationEntity.getSession().getOperator().getName());
            // Each role is translated by SupportedRoles.transformRole, and the results are joined
            // into a single cell separated by ", ".
            map.put(ROLE, StringUtils.join(operationEntity.getSession().getOperator().getRoles().stream().map(SupportedRoles::transformRole).toArray(), ", "));
            map.put(ID_PROFILE, operationEntity.getSession().getProfileId().toString());
            SystemCodeEnum systemCode = operationEntity.getSession().getSystem();
            // A missing system code stores a null value rather than no entry. getOrDefault then
            // returns null, not "", so the printer's CSV format decides how that cell appears. The
            // same applies to a null message.
            map.put(PROVIDER_SYSTEM, (systemCode == null) ? null : systemCode.name());
            map.put(FIO_CLIENT, operationEntity.getSession().getClient().getFio());
            map.put(BD, operationEntity.getSession().getClient().getBirthDate().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
            // Without a process, all six process columns print empty. The end date is filled only
            // when the process has a finish time.
            if (operationEntity.getProcess() != null) {
                map.put(PROCESS_ID, operationEntity.getProcess().getId().toString());
                map.put(PROCESS_TYPE, operationEntity.getProcess().getType().getTitle());
                map.put(PROCESS_STATUS, operationEntity.getProcess().getStatus().getTitle());
                map.put(PROCESS_START_DATE, operationEntity.getProcess().getSysCreated().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
                if (operationEntity.getProcess().getFinishTime() != null) {
                    map.put(PROCESS_END_DATE, operationEntity.getProcess().getFinishTime().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
                }
                map.put(PROCESS_RESULT, operationEntity.getProcess().getStringProcessResult());
            }


            // Printing in HEADERS order, not map order, keeps every cell under its column whatever
            // keys the map holds.
            for (String header : HEADERS) {
                printer.print(map.getOrDefault(header, ""));
            }
            printer.println();
        }
        // Returns the last row number written, which is the value the next call should receive.
        return i;
    }
}
