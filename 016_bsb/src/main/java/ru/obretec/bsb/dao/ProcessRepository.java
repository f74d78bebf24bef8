/*
 * Persists the processes that belong to a session. save inserts a row and reads back the
 * database-generated id and sys_created; update later writes only status, result and finish_time.
 * getActiveProcesses lists a session's processes that are still in STARTED. map turns rows back
 * into entities, parsing type and status text into enums.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.ProcessEntity;
import ru.obretec.bsb.model.ProcessStatusEnum;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.operation.ProcessTypeEnum;

@Repository
public class ProcessRepository extends JdbcRepository {

    public ProcessEntity getById(Long id) {
        return first(jdbc.query("select * from process where id = :id", Collections.singletonMap("id", id), this::map));
    }

    /** процессы сессии, которые ещё не завершены */
    public List<ProcessEntity> getActiveProcesses(SessionEntity session) {
        // The literal 'STARTED' must match the enum name that save and update store through
        // name(). Ordering by id returns processes in creation order.
        return jdbc.query("select * from process where session_id = :sessionId and status = 'STARTED' order by id",
                Collections.singletonMap("sessionId", session.getId()), this::map);
    }

    /** новый процесс; задаёт id и время создания */
    public void save(ProcessEntity process) {
        // A null isActivation is stored as false, so the column always gets a boolean.
        MapSqlParameterSource params = new MapSqlParameterSource("sessionId", process.getSessionId())
                .addValue("type", name(process.getType()))
                .addValue("status", name(process.getStatus()))
                .addValue("result", process.getResult())
                .addValue("isActivation", Boolean.TRUE.equals(process.getIsActivation()));
        // A row callback is used instead of queryForObject so that both returned columns, id and
        // sys_created, can be copied into the entity. A single-row insert returns one row, so the
        // callback runs once.
        jdbc.query("insert into process (session_id, type, status, result, is_activation)"
                + " values (:sessionId, :type, :status, :result, :isActivation) returning id, sys_created", params, rs -> {
            process.setId(rs.getLong("id"));
            process.setSysCreated(getTime(rs, "sys_created"));
        });
    }

    /** статус, результат и время завершения процесса */
    public void update(ProcessEntity process) {
        // session_id, type and is_activation are left untouched. An unknown id updates nothing,
        // and the zero count is ignored.
        jdbc.update("update process set status = :status, result = :result, finish_time = :finishTime where id = :id",
                new MapSqlParameterSource("id", process.getId())
                        .addValue("status", name(process.getStatus()))
                        .addValue("result", process.getResult())
                        .addValue("finishTime", process.getFinishTime()));
    }

    /**
     * result goes through getBoolean, while is_activation uses rs.getBoolean, which returns false
     * for SQL NULL under JDBC rules.
     */
    private ProcessEntity map(ResultSet rs, int row) throws SQLException {
        return ProcessEntity.builder()
                .id(rs.getLong("id"))
                .sessionId(rs.getLong("session_id"))
                .type(getEnum(rs, "type", ProcessTypeEnum.class))
                .status(getEnum(rs, "status", ProcessStatusEnum.class))
                .result(getBoolean(rs, "result"))
                .isActivation(rs.getBoolean("is_activation"))
                .sysCreated(getTime(rs, "sys_created"))
                .finishTime(getTime(rs, "finish_time"))
                .build();
    }
}
