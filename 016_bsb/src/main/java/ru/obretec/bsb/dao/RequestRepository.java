/*
 * Stores the request row of an operation. save inserts under an id the caller supplies, since no
 * key is generated here. updateExtId later records the external message id, and saveAnswer records
 * the answer body and when it arrived. Both are plain updates that change nothing until save has
 * created the row, so that call must come first.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.RequestEntity;

/**
 * Запросы СМЭВ операций; ИД запроса - ИД его операции.
 */
@Repository
public class RequestRepository extends JdbcRepository {

    public RequestEntity findById(Long id) {
        return first(jdbc.query("select * from request where id = :id", Collections.singletonMap("id", id), this::map));
    }

    /** запрос по MessageID СМЭВ */
    public RequestEntity getRequestByExtId(String extId) {
        // If ext_id is repeated across rows, only the row that first picks out is returned.
        return first(jdbc.query("select * from request where ext_id = :extId", Collections.singletonMap("extId", extId), this::map));
    }

    public void save(RequestEntity request) {
        // The caller must set the id before calling; request and answer bodies are stored as plain
        // strings.
        jdbc.update("insert into request (id, ext_id, request_body) values (:id, :extId, :requestBody)",
                new MapSqlParameterSource("id", request.getId())
                        .addValue("extId", request.getExtId())
                        .addValue("requestBody", request.getRequestBodyString()));
    }

    /** MessageID отправленного запроса */
    public void updateExtId(RequestEntity request) {
        jdbc.update("update request set ext_id = :extId where id = :id",
                new MapSqlParameterSource("id", request.getId()).addValue("extId", request.getExtId()));
    }

    public void saveAnswer(RequestEntity request) {
        // answer_received is taken from the entity, not from the database clock.
        jdbc.update("update request set answer_body = :answerBody, answer_received = :answerReceived where id = :id",
                new MapSqlParameterSource("id", request.getId())
                        .addValue("answerBody", request.getAnswerBodyString())
                        .addValue("answerReceived", request.getAnswerReceived()));
    }

    private RequestEntity map(ResultSet rs, int row) throws SQLException {
        return RequestEntity.builder()
                .id(rs.getLong("id"))
                .extId(rs.getString("ext_id"))
                .requestBodyString(rs.getString("request_body"))
                .answerBodyString(rs.getString("answer_body"))
                .answerReceived(getTime(rs, "answer_received"))
                .sysCreated(getTime(rs, "sys_created"))
                .build();
    }
}
