/*
 * Appends audit events to the event table and searches them with a filter built clause by clause.
 * The search left-joins session, so events without a session still appear unless an IP or profile
 * filter needs the session columns. Attributes are written as a JSON string cast to jsonb and read
 * back as raw text; other enum and nullable-id handling comes from the shared base.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.dto.SearchEventRequest;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.model.EventEntity;

@Repository
public class EventRepository extends JdbcRepository {

    /** новая запись; задаёт id */
    public void save(EventEntity event) {
        MapSqlParameterSource params = new MapSqlParameterSource("type", name(event.getType()))
                .addValue("sessionId", event.getSessionId())
                .addValue("operationId", event.getOperationId())
                .addValue("profileId", event.getProfileId())
                .addValue("result", event.isResult())
                .addValue("message", event.getMessage())
                .addValue("objectId", event.getObjectId())
                .addValue("objectTitle", event.getObjectTitle())
                .addValue("attributes", event.getAttributes());
        // attributes is bound as the string it already is, without toJson, so it must be valid
        // JSON text or null for the jsonb cast to succeed.
        event.setId(jdbc.queryForObject("insert into event (type, session_id, operation_id, profile_id, result,"
                + " message, object_id, object_title, attributes) values (:type, :sessionId, :operationId, :profileId,"
                + " :result, :message, :objectId, :objectTitle, cast(:attributes as jsonb)) returning id", params, Long.class));
    }

    public EventEntity getById(Long id) {
        return first(jdbc.query("select * from event where id = :id", Collections.singletonMap("id", id), this::map));
    }

    /** новые сверху; пустые условия поиска не ограничивают выборку */
    public List<EventEntity> list(SearchEventRequest search) {
        MapSqlParameterSource params = new MapSqlParameterSource();
        // "where true" lets every optional condition start with "and", whatever combination of
        // filters is set.
        StringBuilder sql = new StringBuilder("select e.* from event e left join session s on s.id = e.session_id where true");
        if (search.getType() != null) {
            sql.append(" and e.type = :type");
            params.addValue("type", search.getType().name());
        }
        // type and types may both be set. They are joined with "and", so a matching event must
        // equal the single type and also be in the list.
        if (search.getTypes() != null && search.getTypes().length > 0) {
            sql.append(" and e.type in (:types)");
            params.addValue("types", Arrays.stream(search.getTypes()).map(EventType::name).collect(Collectors.toList()));
        }
        period(sql, params, "e.sys_created", search.getStartDate(), search.getEndDate());
        // Events without a session drop out here, because s.ip_address is null for them.
        if (search.getIpAddress() != null) {
            sql.append(" and s.ip_address = :ipAddress");
            params.addValue("ipAddress", search.getIpAddress());
        }
        if (search.getProfileId() != null) {
            // A profile matches either on the event itself or through its session. Example: an
            // event with a null profile_id whose session belongs to profile 7 is found for
            // profileId 7.
            sql.append(" and (e.profile_id = :profileId or s.profile_id = :profileId)");
            params.addValue("profileId", search.getProfileId());
        }
        // Paging is applied after the newest-first ordering, so offset 0 always starts at the
        // highest event id.
        sql.append(" order by e.id desc").append(page(params, search));
        return jdbc.query(sql.toString(), params, this::map);
    }

    /**
     * Nullable foreign keys are read as Long objects, so a missing session, operation or profile
     * stays null rather than 0.
     */
    private EventEntity map(ResultSet rs, int row) throws SQLException {
        return EventEntity.builder()
                .id(rs.getLong("id"))
                .type(getEnum(rs, "type", EventType.class))
                .sessionId(getLong(rs, "session_id"))
                .operationId(getLong(rs, "operation_id"))
                .profileId(getLong(rs, "profile_id"))
                .result(rs.getBoolean("result"))
                .message(rs.getString("message"))
                .objectId(rs.getString("object_id"))
                .objectTitle(rs.getString("object_title"))
                .attributes(rs.getString("attributes"))
                .sysCreated(getTime(rs, "sys_created"))
                .build();
    }
}
