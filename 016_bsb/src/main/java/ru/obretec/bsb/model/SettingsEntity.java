/*
 * Holds one settings row. code carries @NotBlank, so bean validation rejects a null, empty or
 * whitespace-only code; value and the other fields have no constraints here.
 */
package ru.obretec.bsb.model;

import java.time.OffsetDateTime;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Настройка (таблица settings); новое значение вступает в силу с validFrom.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SettingsEntity {
    private Long id;
    @NotBlank
    private String code;
    private String value;
    private Long operatorId;
    private OffsetDateTime validFrom;
    private SystemStatusEnum sysStatus;
    private OffsetDateTime sysCreated;
}
