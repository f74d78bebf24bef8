/*
 * Reads and upserts operator rows through the named-parameter JDBC template inherited from
 * JdbcRepository. getById maps the row and then turns the filial and office ids into dictionary
 * elements via DictionaryElementRepository, with one extra lookup for each id that is present.
 * save writes an insert-or-update keyed on ext_id and copies the returned id back into the entity.
 * Roles live in a jsonb column: they are written through toJson with a cast, and read back by
 * readRoles into an insertion-ordered set.
 */
package ru.obretec.bsb.dao;

import com.fasterxml.jackson.core.type.TypeReference;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.OperatorEntity;

@Repository
public class OperatorRepository extends JdbcRepository {

    /**
     * Used only by getById to resolve filial and office ids into full dictionary elements.
     */
    @Autowired
    private DictionaryElementRepository dictionaryElementRepository;

    /**
     * Returns whatever first yields for the query; when that is null, no dictionary lookups run
     * and null is returned to the caller.
     */
    public OperatorEntity getById(Long id) {
        OperatorEntity operator = first(jdbc.query("select * from operator where id = :id",
                Collections.singletonMap("id", id), this::map));
        if (operator != null) {
            // Each reference is resolved on its own, so an operator with only an office id gets an
            // office but no filial.
            if (operator.getFilialId() != null) {
                operator.setFilial(dictionaryElementRepository.findById(operator.getFilialId()));
            }
            if (operator.getOfficeId() != null) {
                operator.setOffice(dictionaryElementRepository.findById(operator.getOfficeId()));
            }
        }
        return operator;
    }

    /** запись по табельному номеру (extId): новая или обновлённая; задаёт id */
    public void save(OperatorEntity operator) {
        // Roles go in as JSON text from toJson, and the SQL casts that text to jsonb.
        MapSqlParameterSource params = new MapSqlParameterSource("extId", operator.getExtId())
                .addValue("login", operator.getLogin())
                .addValue("name", operator.getName())
                .addValue("snils", operator.getSnils())
                .addValue("ra", operator.getRa())
                .addValue("roles", toJson(operator.getRoles()))
                .addValue("filialId", operator.getFilialId())
                .addValue("officeId", operator.getOfficeId());
        // The conflict target ext_id needs a unique constraint. On conflict every column except
        // ext_id is overwritten, including with nulls from the entity. Returning id yields the
        // existing row's id on update and the new one on insert, so saving ext_id "123" twice
        // leaves one row and sets the same id both times.
        Long id = jdbc.queryForObject("insert into operator (ext_id, login, name, snils, ra, roles, filial_id, office_id)"
                + " values (:extId, :login, :name, :snils, :ra, cast(:roles as jsonb), :filialId, :officeId)"
                + " on conflict (ext_id) do update set login = excluded.login, name = excluded.name, snils = excluded.snils,"
                + " ra = excluded.ra, roles = excluded.roles, filial_id = excluded.filial_id, office_id = excluded.office_id"
                + " returning id", params, Long.class);
        operator.setId(id);
    }

    /**
     * Fills only the foreign-key ids; filial and office objects are attached later by getById. A
     * null roles column becomes an empty set instead of null.
     */
    private OperatorEntity map(ResultSet rs, int row) throws SQLException {
        String roles = rs.getString("roles");
        return OperatorEntity.builder()
                .id(rs.getLong("id"))
                .extId(rs.getString("ext_id"))
                .login(rs.getString("login"))
                .name(rs.getString("name"))
                .snils(rs.getString("snils"))
                .ra(rs.getString("ra"))
                .roles(roles != null ? readRoles(roles) : new LinkedHashSet<>())
                .filialId(getLong(rs, "filial_id"))
                .officeId(getLong(rs, "office_id"))
                .sysCreated(getTime(rs, "sys_created"))
                .build();
    }

    /**
     * Parses a JSON array into a LinkedHashSet, which keeps the stored order and drops repeated
     * entries. Any parse error becomes an IllegalStateException thrown out of the row mapper,
     * which aborts the whole query.
     */
    private Set<String> readRoles(String json) {
        try {
            return objectMapper.readValue(json, new TypeReference<LinkedHashSet<String>>() { });
        } catch (Exception e) {
            throw new IllegalStateException("Could not read roles", e);
        }
    }
}
