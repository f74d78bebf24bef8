/*
 * Filter object for the event journal. It adds criteria for event type, time range, IP address and
 * profile to the inherited paging fields.
 */
package ru.obretec.bsb.dto;

import java.time.ZonedDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.obretec.bsb.event.EventType;

/**
 * Поиск событий журнала; пустые условия не ограничивают выборку.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SearchEventRequest extends PagedSearchRequest {
    private EventType type;
    /**
     * An array kept next to the single type field, so one search can name several event types.
     */
    private EventType[] types;
    private ZonedDateTime startDate;
    private ZonedDateTime endDate;
    private String ipAddress;
    private Long profileId;
}
