/*
 * Stores and loads rows of the client table; save always inserts, and getById returns null when no
 * row has the id.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.ClientEntity;

@Repository
public class ClientRepository extends JdbcRepository {

    public ClientEntity getById(Long id) {
        return first(jdbc.query("select * from client where id = :id", Collections.singletonMap("id", id), this::map));
    }

    /** новая запись; задаёт id */
    public void save(ClientEntity client) {
        MapSqlParameterSource params = new MapSqlParameterSource("profileId", client.getProfileId())
                .addValue("fio", client.getFio())
                .addValue("birthDate", client.getBirthDate());
        // Always inserts, even if the entity already has an id, which is then replaced by the
        // generated one. save does not fill sysCreated; only rows read back through map carry it.
        client.setId(jdbc.queryForObject("insert into client (profile_id, fio, birth_date)"
                + " values (:profileId, :fio, :birthDate) returning id", params, Long.class));
    }

    /**
     * profile_id is read as a nullable Long, while id uses the primitive getter and would read 0
     * for NULL; birth_date maps to LocalDate.
     */
    private ClientEntity map(ResultSet rs, int row) throws SQLException {
        return ClientEntity.builder()
                .id(rs.getLong("id"))
                .profileId(getLong(rs, "profile_id"))
                .fio(rs.getString("fio"))
                .birthDate(rs.getObject("birth_date", java.time.LocalDate.class))
                .sysCreated(getTime(rs, "sys_created"))
                .build();
    }
}
