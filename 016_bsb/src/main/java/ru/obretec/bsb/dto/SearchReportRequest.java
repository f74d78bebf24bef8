package ru.obretec.bsb.dto;

import java.time.ZonedDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.obretec.bsb.model.OperationStatusEnum;
import ru.obretec.bsb.model.ReportTypeEnum;

/**
 * Отбор операций отчёта: операции типов отчёта за период; пустые условия не ограничивают выборку.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SearchReportRequest extends PagedSearchRequest {
    /**
     * The report type decides which operation types are selected; the dates bound the period.
     */
    private ReportTypeEnum type;
    private ZonedDateTime startDate;
    private ZonedDateTime endDate;
    private OperationStatusEnum status;
}
