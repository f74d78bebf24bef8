package ru.obretec.bsb.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Число операций, которые войдут в отчёт.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReportCountEntity {
    /**
     * Primitive long, so an unset count reads as zero, never null.
     */
    private long count;
}
