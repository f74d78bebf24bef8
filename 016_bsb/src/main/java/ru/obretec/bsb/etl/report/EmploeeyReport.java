/*
 * Mutable tally that is filled while an employee file is processed. Each increment method raises
 * one counter by one, failed rows go into errorRecordList, and getAttributes copies the whole
 * state into an Attributes map for the journal. Counters are plain ints and start at zero both
 * with the no-arg constructor and with the builder. With the builder, errorRecordList stays null
 * unless it is set.
 */
package ru.obretec.bsb.etl.report;

import java.time.OffsetDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import ru.obretec.bsb.event.attributes.Attributes;

/**
 * Итог загрузки файла списка сотрудников: счётчики строк и строки с ошибкой.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EmploeeyReport {
    private Long reportId;
    private String fileName;
    private String md5FileHash;
    private String logFileName;
    private String md5FileLogHash;
    private OffsetDateTime startDate;
    private int totalCount;
    private int updateCount;
    private int newCount;
    private int bockedCound;
    private int skipCound;
    private int errorCount;
    private List<ErrorRecord> errorRecordList;

    public void incrementTotalCount() {
        totalCount++;
    }

    public void incrementUpdateCount() {
        updateCount++;
    }

    public void incrementNewCount() {
        newCount++;
    }

    public void incrementBlockedCount() {
        bockedCound++;
    }

    public void incrementskipCound() {
        skipCound++;
    }

    public void incrementErrorCount() {
        errorCount++;
    }

    /** атрибуты события EMPLOYEES_UPLOAD */
    public Attributes getAttributes() {
        // LinkedHashMap keeps insertion order, so iterating the map, and any JSON written from it,
        // follows the order of the put calls below.
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("report_id", reportId);
        attributes.put("file_name", fileName);
        attributes.put("file_md5", md5FileHash);
        attributes.put("log_file_name", logFileName);
        attributes.put("log_file_md5", md5FileLogHash);
        // The date is stored as its OffsetDateTime.toString text. A null date stays null instead
        // of throwing.
        attributes.put("start_date", startDate != null ? startDate.toString() : null);
        // The counters go in as boxed Integers. A report where nothing was counted yields zeros,
        // not nulls.
        attributes.put("total", totalCount);
        attributes.put("updated", updateCount);
        attributes.put("new", newCount);
        attributes.put("blocked", bockedCound);
        attributes.put("skipped", skipCound);
        attributes.put("errors", errorCount);
        return Attributes.builder().attributes(attributes).build();
    }
}
