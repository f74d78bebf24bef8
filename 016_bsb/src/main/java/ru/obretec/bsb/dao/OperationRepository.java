/*
 * Persists operations and finds them for processes, searches, reports and the polling of requests
 * that still await an answer. Writes share values(), which serializes payload and context into
 * JSON text cast to jsonb. Reads rebuild payload as the class the operation type declares, or as a
 * plain Object when it declares none. save inserts and fills id and sys_created from the returned
 * row, while update and setStatus rewrite the mutable columns and stamp sys_updated. Report
 * listing and counting share one where-builder, so a page and its total use the same filter.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.dto.SearchOperationRequest;
import ru.obretec.bsb.dto.SearchReportRequest;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationStatusEnum;
import ru.obretec.bsb.model.OperationTypeEnum;

@Repository
public class OperationRepository extends JdbcRepository {

    /** операции процесса в порядке запуска */
    public List<OperationEntity> getProcessOperations(Long processId) {
        // Returns an empty list when the process has no operations.
        return jdbc.query("select * from operation where process_id = :processId order by id",
                Collections.singletonMap("processId", processId), this::map);
    }

    public OperationEntity getById(Long id) {
        return first(jdbc.query("select * from operation where id = :id", Collections.singletonMap("id", id), this::map));
    }

    /** операции по условиям поиска (профиль - профиль сессии операции), новые сверху */
    public List<OperationEntity> list(SearchOperationRequest search) {
        MapSqlParameterSource params = new MapSqlParameterSource();
        // The left join keeps operations without a session, but they drop out once profileId is
        // set, because s.profile_id is null for them.
        StringBuilder sql = new StringBuilder("select o.* from operation o left join session s on s.id = o.session_id where true");
        if (search.getTypes() != null && search.getTypes().length > 0) {
            sql.append(" and o.type in (:types)");
            // A null or empty type array adds no filter; names() turns the enums into the stored
            // names used in the in list.
            params.addValue("types", names(search.getTypes()));
        }
        if (search.getResult() != null) {
            sql.append(" and o.result = :result");
            // result is compared only when given; with a filter set, operations whose result is
            // still null never match.
            params.addValue("result", search.getResult());
        }
        if (search.getProfileId() != null) {
            sql.append(" and s.profile_id = :profileId");
            params.addValue("profileId", search.getProfileId());
        }
        if (search.getStatus() != null) {
            sql.append(" and o.status = :status");
            params.addValue("status", search.getStatus().name());
        }
        sql.append(" order by o.id desc").append(page(params, search));
        return jdbc.query(sql.toString(), params, this::map);
    }

    /** операции отчёта, в порядке их создания */
    public List<OperationEntity> listForReport(SearchReportRequest search) {
        MapSqlParameterSource params = new MapSqlParameterSource();
        // Ordering by id before paging keeps pages stable when the same filter is read with
        // growing offsets.
        String sql = "select * from operation" + reportWhere(params, search) + " order by id";
        // The where clause is built first, so its parameters are in the source before page() adds
        // limit and offset to it.
        return jdbc.query(sql + page(params, search), params, this::map);
    }

    public long countForReport(SearchReportRequest search) {
        MapSqlParameterSource params = new MapSqlParameterSource();
        // Uses the same where-builder as listForReport but applies no paging, so it counts all
        // matching rows.
        return jdbc.queryForObject("select count(*) from operation" + reportWhere(params, search), params, Long.class);
    }

    private static String reportWhere(MapSqlParameterSource params, SearchReportRequest search) {
        StringBuilder sql = new StringBuilder(" where true");
        if (search.getType() != null) {
            sql.append(" and type in (:types)");
            // The report type expands into its list of operation types, and all of their names go
            // into one in list.
            params.addValue("types", names(search.getType().getOperationTypes()));
        }
        if (search.getStatus() != null) {
            sql.append(" and status = :status");
            params.addValue("status", search.getStatus().name());
        }
        // A report period filters on the creation time of the operation.
        period(sql, params, "sys_created", search.getStartDate(), search.getEndDate());
        return sql.toString();
    }

    private static List<String> names(OperationTypeEnum[] types) {
        return Arrays.stream(types).map(OperationTypeEnum::name).collect(Collectors.toList());
    }

    /**
     * самая старая операция этих типов, ждущая ответа СМЭВ (с запросом без ответа); список из одного
     * null - любого типа
     */
    public OperationEntity getOldestInProcessWithTypes(List<OperationTypeEnum> types) {
        // Null entries are dropped, so a list holding only null, or an empty list, adds no type
        // condition and matches any type. The list itself must not be null.
        List<String> names = types.stream().filter(Objects::nonNull).map(Enum::name).collect(Collectors.toList());
        MapSqlParameterSource params = new MapSqlParameterSource("types", names);
        // The join on r.id = o.id ties each request row to the operation with the same id. Only
        // operations still IN_PROCESS whose request has no answer_received qualify, and the lowest
        // id is taken as the oldest.
        return first(jdbc.query("select o.* from operation o join request r on r.id = o.id"
                + " where o.status = 'IN_PROCESS' and r.answer_received is null"
                + (names.isEmpty() ? "" : " and o.type in (:types)") + " order by o.id limit 1", params, this::map));
    }

    /** новая операция; задаёт id и время создания */
    public void save(OperationEntity operation) {
        // values() supplies the columns that update also rewrites. The insert adds process,
        // session and type, which are set only here, and ignores the id parameter.
        MapSqlParameterSource params = values(operation)
                .addValue("processId", operation.getProcessId())
                .addValue("sessionId", operation.getSessionId())
                .addValue("type", name(operation.getType()));
        // The row callback reads the single returned row, taking both generated values in one
        // statement.
        jdbc.query("insert into operation (process_id, session_id, type, status, result, message, payload, context)"
                + " values (:processId, :sessionId, :type, :status, :result, :message, cast(:payload as jsonb),"
                + " cast(:context as jsonb)) returning id, sys_created", params, rs -> {
            operation.setId(rs.getLong("id"));
            operation.setSysCreated(getTime(rs, "sys_created"));
        });
    }

    public void update(OperationEntity operation) {
        // Type, process and session are never rewritten, and sys_updated comes from the database
        // clock. An unknown id updates nothing and raises no error.
        jdbc.update("update operation set status = :status, result = :result, message = :message,"
                + " payload = cast(:payload as jsonb), context = cast(:context as jsonb), sys_updated = now() where id = :id",
                values(operation));
    }

    /** новый статус вместе с результатом и сообщением операции */
    public void setStatus(OperationEntity operation, OperationStatusEnum status) {
        // The entity is changed before the write, so it already holds the new status even if
        // update throws.
        operation.setStatus(status);
        update(operation);
    }

    private MapSqlParameterSource values(OperationEntity operation) {
        return new MapSqlParameterSource("id", operation.getId())
                .addValue("status", name(operation.getStatus()))
                .addValue("result", operation.getResult())
                .addValue("message", operation.getMessage())
                .addValue("payload", toJson(operation.getPayload()))
                .addValue("context", toJson(operation.getContext()));
    }

    private OperationEntity map(ResultSet rs, int row) throws SQLException {
        // Each row needs a type, because its payload class decides how the payload JSON is parsed.
        OperationTypeEnum type = getEnum(rs, "type", OperationTypeEnum.class);
        // Types without a payload class get Object, so Jackson produces maps, lists or scalars for
        // their payload.
        Class<?> payloadClass = type.getPayloadClass() != null ? type.getPayloadClass() : Object.class;
        return OperationEntity.builder()
                .id(rs.getLong("id"))
                .processId(getLong(rs, "process_id"))
                .sessionId(getLong(rs, "session_id"))
                .type(type)
                .status(getEnum(rs, "status", OperationStatusEnum.class))
                .result(getBoolean(rs, "result"))
                .message(rs.getString("message"))
                .payload(fromJson(rs.getString("payload"), payloadClass))
                .context(getJsonb(rs, "context"))
                .sysCreated(getTime(rs, "sys_created"))
                .build();
    }
}
