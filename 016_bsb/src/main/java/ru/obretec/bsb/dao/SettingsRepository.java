/*
 * Keeps settings as versioned rows for each code. save always appends a new row, with valid_from
 * defaulting to now(). UpdateSettings then makes the newest row whose time has come the active one
 * (A) for each code and turns other active rows to D. getAllActive therefore shows only what the
 * last UpdateSettings call applied, and the history queries list every row, newest first.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.dto.SettingsHistoryRequest;
import ru.obretec.bsb.model.SettingsEntity;
import ru.obretec.bsb.model.SystemStatusEnum;

/**
 * Настройки: по каждому коду действует (A) последняя запись, срок которой наступил; остальные - D.
 * Каждое сохранение - новая запись, которая ждёт в статусе D своего valid_from.
 */
@Repository
public class SettingsRepository extends JdbcRepository {

    public List<SettingsEntity> getAllActive() {
        // This call passes no parameter map, and the rows come back sorted by code.
        return jdbc.query("select * from settings where sys_status = 'A' order by code", this::map);
    }

    /** новое значение (с valid_from, по умолчанию сейчас); задаёт id */
    public int save(SettingsEntity settings) {
        // A null validFrom is replaced by the database now() in the insert.
        MapSqlParameterSource params = new MapSqlParameterSource("code", settings.getCode())
                .addValue("value", settings.getValue())
                .addValue("operatorId", settings.getOperatorId())
                .addValue("validFrom", settings.getValidFrom());
        settings.setId(jdbc.queryForObject("insert into settings (code, value, operator_id, valid_from)"
                + " values (:code, :value, :operatorId, coalesce(:validFrom, now())) returning id", params, Long.class));
        // Always returns 1; a failed insert surfaces as an exception from queryForObject rather
        // than as 0.
        return 1;
    }

    /** все записи настроек, новые сверху */
    public List<SettingsEntity> getHistory() {
        return jdbc.query("select * from settings order by code, valid_from desc, id desc", this::map);
    }

    public List<SettingsEntity> getHistoryByCode(SettingsHistoryRequest request) {
        MapSqlParameterSource params = new MapSqlParameterSource("code", request.getCode());
        // page binds its values into the same params object that is passed to the query.
        return jdbc.query("select * from settings where code = :code order by valid_from desc, id desc"
                + page(params, request), params, this::map);
    }

    /** приводит статусы к наступившим срокам; число вступивших в силу записей */
    public int UpdateSettings() {
        // distinct on (code), with the same ordering, picks the newest effective row per code, and
        // id breaks ties. The two updates touch disjoint rows and read one snapshot. Example: code
        // X has id 1 (A, yesterday) and id 2 (D, an hour ago), so 1 becomes D, 2 becomes A, and
        // the call returns 1. An immediate second run returns 0. Rows with a future valid_from
        // stay D, and only activations are counted.
        return jdbc.queryForObject("with latest as (select distinct on (code) id from settings where valid_from <= now()"
                + " order by code, valid_from desc, id desc),"
                + " old as (update settings set sys_status = 'D' where sys_status = 'A' and id not in (select id from latest)),"
                + " activated as (update settings set sys_status = 'A' where id in (select id from latest) and sys_status <> 'A'"
                + " returning id)"
                + " select count(*) from activated", Collections.emptyMap(), Integer.class);
    }

    private SettingsEntity map(ResultSet rs, int row) throws SQLException {
        return SettingsEntity.builder()
                .id(rs.getLong("id"))
                .code(rs.getString("code"))
                .value(rs.getString("value"))
                .operatorId(getLong(rs, "operator_id"))
                .validFrom(getTime(rs, "valid_from"))
                .sysStatus(getEnum(rs, "sys_status", SystemStatusEnum.class))
                .sysCreated(getTime(rs, "sys_created"))
                .build();
    }
}
