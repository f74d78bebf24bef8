package ru.obretec.bsb.etl.report;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Строка файла выгрузки, которая не загружена, и причина.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ErrorRecord {
    private ErrorMessage cause;
    private String record;
    /**
     * Position of the line in the file; a primitive, so 0 when unset.
     */
    private long recordNum;
}
