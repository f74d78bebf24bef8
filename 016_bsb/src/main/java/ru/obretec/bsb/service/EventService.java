/*
 * Turns each EventContainer published through Spring's event mechanism into a stored EventEntity
 * row. When the container carries a QRadar payload, that payload is also written as JSON to the
 * QRADAR logger. Events are read back through list and details, which attach the session and share
 * fillOperation to load the operation and its СМЭВ request.
 */
package ru.obretec.bsb.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.EventRepository;
import ru.obretec.bsb.dao.OperationRepository;
import ru.obretec.bsb.dao.RequestRepository;
import ru.obretec.bsb.dao.SessionRepository;
import ru.obretec.bsb.dto.SearchEventRequest;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CommonErrorCode;
import ru.obretec.bsb.model.EventEntity;
import ru.obretec.bsb.model.SessionEntity;

/**
 * Журнал событий: записывает опубликованные {@link EventContainer} и ищет записи. Данные для QRadar
 * уходят в журнал приложения QRADAR.
 */
@Service
public class EventService {
    private static final Logger log = LoggerFactory.getLogger(EventService.class);
    private static final Logger qradarLog = LoggerFactory.getLogger("QRADAR");

    /** сессия системных событий */
    private static final long SYSTEM_SESSION_ID = -1L;

    @Autowired
    private EventRepository eventRepository;
    @Autowired
    private SessionRepository sessionRepository;
    @Autowired
    private OperationRepository operationRepository;
    @Autowired
    private RequestRepository requestRepository;
    @Autowired
    private ObjectMapper objectMapper;

    @EventListener
    public void onEvent(EventContainer container) throws JsonProcessingException {
        final SessionEntity session = container.getSession();
        // An event with no session, or with a session not yet saved, is recorded under
        // SYSTEM_SESSION_ID (-1), so sessionId is never null in the row; attributes are stored as
        // a JSON string, and a serialization failure throws before anything is saved.
        final EventEntity event = EventEntity.builder()
                .type(container.getType())
                .sessionId(session != null && session.getId() != null ? session.getId() : SYSTEM_SESSION_ID)
                .operationId(container.getOperation() != null ? container.getOperation().getId() : null)
                .profileId(container.getProfileId())
                .result(container.isResult())
                .message(container.getMessage())
                .objectId(container.getObjectId())
                .objectTitle(container.getObjectTitle())
                .attributes(container.getAttributes() != null ? objectMapper.writeValueAsString(container.getAttributes()) : null)
                .build();
        // The row is saved before the QRadar line is written, so a failure serializing the QRadar
        // payload leaves the event stored but still throws to the publisher.
        eventRepository.save(event);
        if (container.getQradar() != null) {
            qradarLog.info(objectMapper.writeValueAsString(container.getQradar()));
        }
        log.debug("Event {} {} saved", event.getId(), event.getType());
    }

    public List<EventType> getEventTypes() {
        // Returns every EventType constant in declaration order, as a fixed-size list.
        return Arrays.asList(EventType.values());
    }

    /** события с их сессиями и операциями */
    public List<EventEntity> list(SearchEventRequest search) {
        final List<EventEntity> events = eventRepository.list(search);
        // Sessions are cached for this call only, so many events from one session need one lookup.
        // computeIfAbsent stores no mapping for a null result, so a missing session, including -1,
        // is looked up again for each event.
        final Map<Long, SessionEntity> sessions = new HashMap<>();
        events.forEach(event -> {
            event.setSession(sessions.computeIfAbsent(event.getSessionId(), sessionRepository::getById));
            fillOperation(event);
        });
        return events;
    }

    /** операция события с её запросом СМЭВ */
    private void fillOperation(EventEntity event) {
        if (event.getOperationId() != null) {
            // A request shares its operation's id, so the operation id also serves as the request
            // key.
            event.setOperation(operationRepository.getById(event.getOperationId()));
            event.getOperation().setRequest(requestRepository.findById(event.getOperationId()));
        }
    }

    /**
     * Unlike list, which just returns fewer rows, a missing id here is an error with
     * ENTITY_NOT_FOUND.
     */
    public EventEntity details(Long id) {
        final EventEntity event = eventRepository.getById(id);
        if (event == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }
        // A single direct lookup with no cache, since there is only one event.
        event.setSession(sessionRepository.getById(event.getSessionId()));
        fillOperation(event);
        return event;
    }
}
