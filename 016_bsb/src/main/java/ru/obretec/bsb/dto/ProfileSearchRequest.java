package ru.obretec.bsb.dto;

import java.time.ZonedDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.obretec.bsb.model.ProfileStatusEnum;

/**
 * Поиск профилей: текст (ФИО клиента, CIF, ИД в АБС), ИД, статус и период создания; пустые
 * условия не ограничивают выборку.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ProfileSearchRequest extends PagedSearchRequest {
    /**
     * A null field adds no condition; the dates bound profile creation time.
     */
    private String searchText;
    private ZonedDateTime startDate;
    private ZonedDateTime endDate;
    private ProfileStatusEnum status;
    private Long id;
}
