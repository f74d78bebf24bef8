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

    private DictionaryEntity map(ResultSet rs, int row) throws SQLException {
        return DictionaryEntity.builder()
                .id(rs.getLong("id"))
                .code(rs.getString("code"))
                .name(rs.getString("name"))
                .isSystemDict(rs.getBoolean("is_system_dict"))
                .build();
    }
}
