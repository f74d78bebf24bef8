/*
 * Gives the repositories a shared NamedParameterJdbcTemplate and ObjectMapper, plus helpers that
 * keep SQL building and row mapping uniform. Writes turn enums into their names and objects into
 * JSON text; reads reverse this, and nullable columns come back as null objects instead of
 * primitive defaults. page() and period() both append SQL fragments and register their parameters
 * at once, so they must get the same MapSqlParameterSource that is later passed to the query.
 */
package ru.obretec.bsb.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

import ru.obretec.bsb.dto.PagedSearchRequest;
import ru.obretec.bsb.model.JsonbType;

/**
 * Основа репозиториев: SQL с именованными параметрами; jsonb пишется как текст с приведением
 * {@code cast(:x as jsonb)}, перечисления - по имени значения.
 */
abstract class JdbcRepository {

    @Autowired
    protected NamedParameterJdbcTemplate jdbc;

    @Autowired
    protected ObjectMapper objectMapper;

    /**
     * null becomes SQL NULL rather than the JSON literal null. A serialization failure is rethrown
     * as IllegalArgumentException.
     */
    protected String toJson(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Could not write JSON", e);
        }
    }

    /**
     * A null column gives null. Unreadable stored JSON is rethrown as IllegalStateException.
     */
    protected <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return objectMapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Could not read JSON", e);
        }
    }

    protected JsonbType getJsonb(ResultSet rs, String column) throws SQLException {
        return fromJson(rs.getString(column), JsonbType.class);
    }

    protected static OffsetDateTime getTime(ResultSet rs, String column) throws SQLException {
        return rs.getObject(column, OffsetDateTime.class);
    }

    /**
     * getObject with a wrapper type keeps SQL NULL as null, whereas ResultSet.getLong would return
     * 0.
     */
    protected static Long getLong(ResultSet rs, String column) throws SQLException {
        return rs.getObject(column, Long.class);
    }

    protected static Boolean getBoolean(ResultSet rs, String column) throws SQLException {
        return rs.getObject(column, Boolean.class);
    }

    protected static <E extends Enum<E>> E getEnum(ResultSet rs, String column, Class<E> type) throws SQLException {
        String value = rs.getString(column);
        // Surrounding spaces are trimmed before the lookup, so "A " still maps to A. A name that
        // is not a constant of the enum throws IllegalArgumentException.
        return value != null ? Enum.valueOf(type, value.trim()) : null;
    }

    protected static String name(Enum<?> value) {
        return value != null ? value.name() : null;
    }

    /** LIMIT/OFFSET постраничного поиска (параметры limit и offset); без limit - всё */
    protected static String page(MapSqlParameterSource params, PagedSearchRequest request) {
        if (request.getLimit() == null) {
            return "";
        }
        params.addValue("limit", request.getLimit());
        // An explicit offset wins; otherwise it is page times limit, e.g. page 2 with limit 20
        // gives offset 40. page must therefore be set whenever offset is not.
        params.addValue("offset", request.getOffset() != null ? request.getOffset() : request.getPage() * request.getLimit());
        return " limit :limit offset :offset";
    }

    /** условия периода: column не раньше startDate и не позже endDate; пустая граница не ограничивает */
    protected static void period(StringBuilder sql, MapSqlParameterSource params, String column,
                                 ZonedDateTime startDate, ZonedDateTime endDate) {
        // Both bounds are inclusive. The fixed parameter names startDate and endDate allow one
        // period per query.
        if (startDate != null) {
            sql.append(" and ").append(column).append(" >= :startDate");
            params.addValue("startDate", startDate.toOffsetDateTime());
        }
        if (endDate != null) {
            sql.append(" and ").append(column).append(" <= :endDate");
            params.addValue("endDate", endDate.toOffsetDateTime());
        }
    }

    /** первая строка или null */
    protected static <T> T first(java.util.List<T> list) {
        // The list must not be null, and rows after the first are ignored.
        return list.isEmpty() ? null : list.get(0);
    }
}
