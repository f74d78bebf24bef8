package ru.obretec.bsb.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * История значений одной настройки по её коду.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SettingsHistoryRequest extends PagedSearchRequest {
    /**
     * Matched by equality in getHistoryByCode, not as a pattern.
     */
    private String code;
}
