/*
 * Reads and saves dictionary headers in the dictionary table. save inserts when the entity has no
 * id and updates by id otherwise; lookups by code or id return null when nothing matches.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.dto.DictionarySearchRequest;
import ru.obretec.bsb.model.DictionaryEntity;

@Repository
public class DictionaryRepository extends JdbcRepository {

    public List<DictionaryEntity> getAll(DictionarySearchRequest request) {
        MapSqlParameterSource params = new MapSqlParameterSource();
        // The empty parameter source is still needed so that page() can add limit and offset to
        // it. Without a limit, every dictionary is returned, ordered by code.
        return jdbc.query("select * from dictionary order by code" + page(params, request), params, this::map);
    }

    public DictionaryEntity getByCode(String code) {
        return first(jdbc.query("select * from dictionary where code = :code",
                Collections.singletonMap("code", code), this::map));
    }

    public DictionaryEntity findById(Long id) {
        return first(jdbc.query("select * from dictionary where id = :id",
                Collections.singletonMap("id", id), this::map));
    }

    /** новый справочник (без id; задаёт id) или изменённый */
    public void save(DictionaryEntity dictionary) {
        MapSqlParameterSource params = new MapSqlParameterSource("id", dictionary.getId())
                .addValue("code", dictionary.getCode())
                .addValue("name", dictionary.getName())
                .addValue("isSystemDict", dictionary.getIsSystemDict());
        if (dictionary.getId() == null) {
            // A null isSystemDict is stored as false on insert, and the generated id is written
            // back into the entity.
            dictionary.setId(jdbc.queryForObject("insert into dictionary (code, name, is_system_dict)"
                    + " values (:code, :name, coalesce(:isSystemDict, false)) returning id", params, Long.class));
        } else {
            // On update, a null isSystemDict leaves the stored flag unchanged, while code and name
            // are always overwritten, even with null.
            jdbc.update("update dictionary set code = :code, name = :name,"
                    + " is_system_dict = coalesce(:isSystemDict, is_system_dict) where id = :id", params);
        }
    }

    /**
     * is_system_dict goes through ResultSet.getBoolean, which gives false for SQL NULL.
     */
    private DictionaryEntity map(ResultSet rs, int row) throws SQLException {
        return DictionaryEntity.builder()
                .id(rs.getLong("id"))
                .code(rs.getString("code"))
                .name(rs.getString("name"))
                .isSystemDict(rs.getBoolean("is_system_dict"))
                .build();
    }
}
