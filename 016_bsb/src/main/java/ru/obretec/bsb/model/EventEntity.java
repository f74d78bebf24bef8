/*
 * Stored form of a journal event. sessionId and operationId hold the keys, session and operation
 * can hold the linked objects, and attributes holds the event's Attributes as JSON text.
 */
package ru.obretec.bsb.model;

import java.time.OffsetDateTime;

import ru.obretec.bsb.event.EventType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Запись журнала событий (таблица event); сессия -1 - системное событие.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EventEntity {
    private Long id;
    private EventType type;
    private Long sessionId;
    private SessionEntity session;
    private Long operationId;
    private OperationEntity operation;
    private Long profileId;
    /**
     * Primitive boolean, so it defaults to false when not set.
     */
    private boolean result;
    private String message;
    private String objectId;
    private String objectTitle;
    /** атрибуты события, JSON */
    private String attributes;
    private OffsetDateTime sysCreated;
}
