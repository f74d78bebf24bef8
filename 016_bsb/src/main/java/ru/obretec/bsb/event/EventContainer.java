/*
 * Event payload built with the Lombok builder. Type, session, result and message describe what
 * happened, operation and profileId tie the event to a process step or a client, and qradar
 * carries extra data for QRadar.
 */
package ru.obretec.bsb.event;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import ru.obretec.bsb.event.attributes.Attributes;
import ru.obretec.bsb.event.qradar.QRadarPayload;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.SessionEntity;

/**
 * Событие журнала, публикуемое через ApplicationEventPublisher; записывает его EventService.
 * Без сессии событие считается системным (сессия -1).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EventContainer {
    private EventType type;
    private SessionEntity session;
    /**
     * Primitive boolean, so an event built without a result gets false.
     */
    private boolean result;
    private String message;
    private String objectId;
    private String objectTitle;
    private Long profileId;
    private OperationEntity operation;
    private Attributes attributes;
    private QRadarPayload qradar;
}
