/*
 * Manages dictionary values in dictionary_element. Values are looked up by id, or by the code of
 * their parent dictionary joined from the dictionary table. Insert and update share one parameter
 * builder, which turns params into JSON text for a jsonb cast and sends a missing status as A.
 * update also passes the raw status separately into coalesce, so a null status there keeps the
 * stored one instead.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.dto.DictElementSearchRequest;
import ru.obretec.bsb.model.DictionaryElementEntity;
import ru.obretec.bsb.model.SystemStatusEnum;

@Repository
public class DictionaryElementRepository extends JdbcRepository {

    public DictionaryElementEntity findById(Long id) {
        return first(jdbc.query("select * from dictionary_element where id = :id",
                Collections.singletonMap("id", id), this::map));
    }

    /**
     * Returns the values of one dictionary ordered by code. When the request has a limit, page()
     * cuts out one page; otherwise every row comes back. An unknown dictionary code gives an empty
     * list.
     */
    public List<DictionaryElementEntity> getByDictCode(DictElementSearchRequest request) {
        MapSqlParameterSource params = new MapSqlParameterSource("dictCode", request.getDictCode());
        return jdbc.query("select e.* from dictionary_element e join dictionary d on d.id = e.dict_id"
                + " where d.code = :dictCode order by e.code" + page(params, request), params, this::map);
    }

    /**
     * Returns null when the dictionary code or the value code matches nothing.
     */
    public DictionaryElementEntity getByDictionaryCodeAndCode(String dictCode, String code) {
        MapSqlParameterSource params = new MapSqlParameterSource("dictCode", dictCode).addValue("code", code);
        return first(jdbc.query("select e.* from dictionary_element e join dictionary d on d.id = e.dict_id"
                + " where d.code = :dictCode and e.code = :code", params, this::map));
    }

    /** новое значение; повтор кода в справочнике даёт DuplicateKeyException */
    public void save(DictionaryElementEntity element) {
        // Only the id column is requested as the generated key, so getKey() yields the new id as a
        // single Number.
        GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
        jdbc.update("insert into dictionary_element (dict_id, code, value, params, valid_from, valid_until, sys_status)"
                + " values (:dictId, :code, :value, cast(:params as jsonb), :validFrom, :validUntil, :sysStatus)",
                params(element), keyHolder, new String[] {"id"});
        // The row is written with status A when the entity has none, but the entity itself keeps
        // its null status; only its id is set here.
        element.setId(keyHolder.getKey().longValue());
    }

    /** поля значения по его id (статус - если задан); повтор кода в справочнике даёт DuplicateKeyException */
    public void update(DictionaryElementEntity element) {
        // The status parameter is the enum name or null, and coalesce keeps the stored sys_status
        // when it is null. An id with no row updates nothing and raises no error.
        jdbc.update("update dictionary_element set dict_id = :dictId, code = :code, value = :value,"
                + " params = cast(:params as jsonb), valid_from = :validFrom, valid_until = :validUntil,"
                + " sys_status = coalesce(:status, sys_status) where id = :id",
                params(element).addValue("status", name(element.getSysStatus())));
    }

    /**
     * Returns the number of rows changed, 0 for an unknown id. status must be non-null because its
     * name() is read directly.
     */
    public Integer updateStatus(Long id, SystemStatusEnum status) {
        return jdbc.update("update dictionary_element set sys_status = :status where id = :id",
                new MapSqlParameterSource("id", id).addValue("status", status.name()));
    }

    /**
     * params goes to JSON text or stays null, and a null status is sent as A. Example: an element
     * with no status and params {"k":1} binds sysStatus "A" and params "{\"k\":1}".
     */
    private MapSqlParameterSource params(DictionaryElementEntity element) {
        return new MapSqlParameterSource("id", element.getId())
                .addValue("dictId", element.getDictId())
                .addValue("code", element.getCode())
                .addValue("value", element.getValue())
                .addValue("params", toJson(element.getParams()))
                .addValue("validFrom", element.getValidFrom())
                .addValue("validUntil", element.getValidUntil())
                .addValue("sysStatus", element.getSysStatus() != null ? element.getSysStatus().name() : SystemStatusEnum.A.name());
    }

    /**
     * valid_from and valid_until are read as LocalDate and may be null; params is parsed back from
     * jsonb text into JsonbType.
     */
    private DictionaryElementEntity map(ResultSet rs, int row) throws SQLException {
        return DictionaryElementEntity.builder()
                .id(rs.getLong("id"))
                .dictId(rs.getLong("dict_id"))
                .code(rs.getString("code"))
                .value(rs.getString("value"))
                .params(getJsonb(rs, "params"))
                .validFrom(rs.getObject("valid_from", java.time.LocalDate.class))
                .validUntil(rs.getObject("valid_until", java.time.LocalDate.class))
                .sysStatus(getEnum(rs, "sys_status", SystemStatusEnum.class))
                .build();
    }
}
