package ru.obretec.bsb.model;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import ru.obretec.bsb.etl.EtlType;

/**
 * Отчёт о загрузке файла (таблица etl_report); по md5 файл не загружается повторно.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EtlReportEntity {
    private Long id;
    private EtlType type;
    /**
     * Hash of the file contents, looked up through EtlReportService.getByHash.
     */
    private String md5;
    private String fileName;
    private OffsetDateTime timestamp;
    /**
     * Primitive, so a report built without it records a failure.
     */
    private boolean result;
}
