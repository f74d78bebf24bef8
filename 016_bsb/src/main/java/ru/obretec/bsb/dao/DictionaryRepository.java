package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.DictionaryEntity;

@Repository
public class DictionaryRepository extends JdbcRepository {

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
