/*
 * Reads, writes and searches profile rows. Whole entities enter SQL through the shared params
 * builder, used by save, update and activate, and come back out through map; context is a jsonb
 * column written via toJson with a cast. unLock, updateCifId, updateSysStatus and putIntoContext
 * change single columns directly by id. search assembles a filtered, paged query clause by clause,
 * binding each value as a named parameter.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.dto.ProfileSearchRequest;
import ru.obretec.bsb.model.ProfileEntity;
import ru.obretec.bsb.model.ProfileStatusEnum;
import ru.obretec.bsb.model.ProfileTypeEnum;
import ru.obretec.bsb.model.SystemStatusEnum;

@Repository
public class ProfileRepository extends JdbcRepository {

    public ProfileEntity getById(Long id) {
        return first(jdbc.query("select * from profile where id = :id", Collections.singletonMap("id", id), this::map));
    }

    public ProfileEntity getProfileByAbsIdAndClientId(String absId, String clientId) {
        // If several rows share this absId and clientId pair, only the one that first picks out is
        // returned.
        return first(jdbc.query("select * from profile where abs_id = :absId and client_id = :clientId",
                new MapSqlParameterSource("absId", absId).addValue("clientId", clientId), this::map));
    }

    public List<ProfileEntity> findByCifId(String cifId) {
        return jdbc.query("select * from profile where cif_id = :cifId order by id",
                Collections.singletonMap("cifId", cifId), this::map);
    }

    /** заблокированные или приостановленные профили, срок блокировки которых истёк */
    public List<ProfileEntity> getBlockProfileByTTL() {
        // Only profiles in status B or H with locked_until already past are returned. A null
        // locked_until never matches, because comparing NULL with now() is not true, so such a
        // lock is never picked up here.
        return jdbc.query("select * from profile where status in ('B', 'H') and locked_until < now() order by id",
                Collections.emptyMap(), this::map);
    }

    /** снимает блокировку: профиль снова активен */
    public void unLock(Long id) {
        // Setting status A and clearing locked_until takes the row out of what
        // getBlockProfileByTTL returns.
        jdbc.update("update profile set status = 'A', locked_until = null where id = :id", Collections.singletonMap("id", id));
    }

    public void updateCifId(Long id, String cifId) {
        jdbc.update("update profile set cif_id = :cifId where id = :id", new MapSqlParameterSource("id", id).addValue("cifId", cifId));
    }

    /** новая запись; задаёт id */
    public void save(ProfileEntity profile) {
        // params also binds id, but the insert ignores it; the generated id comes back through
        // returning.
        profile.setId(jdbc.queryForObject("insert into profile (abs_id, client_id, cif_id, status, type, context,"
                + " last_update, last_client_id, deactivated, locked_until, sys_status)"
                + " values (:absId, :clientId, :cifId, :status, :type, cast(:context as jsonb),"
                + " :lastUpdate, :lastClientId, :deactivated, :lockedUntil, :sysStatus) returning id",
                params(profile), Long.class));
    }

    public void update(ProfileEntity profile) {
        // Every column is overwritten from the entity, so a field left null in the entity clears
        // the stored value.
        jdbc.update("update profile set abs_id = :absId, client_id = :clientId, cif_id = :cifId, status = :status,"
                + " type = :type, context = cast(:context as jsonb), last_update = :lastUpdate,"
                + " last_client_id = :lastClientId, deactivated = :deactivated, locked_until = :lockedUntil,"
                + " sys_status = :sysStatus where id = :id", params(profile));
    }

    /** добавляет ключи в контекст профиля, заменяя одноимённые */
    public void putIntoContext(Long id, Map<String, Object> values) {
        // PostgreSQL jsonb || merges top-level keys and lets the right side win, and coalesce lets
        // a null context start from an empty object. For example, {"a":1,"b":2} merged with
        // {"b":3} gives {"a":1,"b":3}. Nested objects are replaced whole, not merged.
        jdbc.update("update profile set context = coalesce(context, '{}'::jsonb) || cast(:values as jsonb) where id = :id",
                new MapSqlParameterSource("id", id).addValue("values", toJson(values)));
    }

    /**
     * Enums are stored by name() and context as JSON text. The same source serves the insert, the
     * full update and activate, each of which uses only some of its names.
     */
    private MapSqlParameterSource params(ProfileEntity profile) {
        return new MapSqlParameterSource("id", profile.getId())
                .addValue("absId", profile.getAbsId())
                .addValue("clientId", profile.getClientId())
                .addValue("cifId", profile.getCifId())
                .addValue("status", name(profile.getStatus()))
                .addValue("type", name(profile.getType()))
                .addValue("context", toJson(profile.getContext()))
                .addValue("lastUpdate", profile.getLastUpdate())
                .addValue("lastClientId", profile.getLastClientId())
                .addValue("deactivated", profile.getDeactivated())
                .addValue("lockedUntil", profile.getLockedUntil())
                .addValue("sysStatus", name(profile.getSysStatus()));
    }

    private ProfileEntity map(ResultSet rs, int row) throws SQLException {
        return ProfileEntity.builder()
                .id(rs.getLong("id"))
                .absId(rs.getString("abs_id"))
                .clientId(rs.getString("client_id"))
                .cifId(rs.getString("cif_id"))
                .status(getEnum(rs, "status", ProfileStatusEnum.class))
                .type(getEnum(rs, "type", ProfileTypeEnum.class))
                .context(getJsonb(rs, "context"))
                .lastUpdate(getTime(rs, "last_update"))
                .lastClientId(getLong(rs, "last_client_id"))
                .deactivated(getTime(rs, "deactivated"))
                .lockedUntil(getTime(rs, "locked_until"))
                .sysStatus(getEnum(rs, "sys_status", SystemStatusEnum.class))
                .build();
    }

    public void activate(ProfileEntity profile) {
        // Only status, deactivated and locked_until come from the entity; last_update is set to
        // the database clock and ignores the entity's value.
        jdbc.update("update profile set status = :status, deactivated = :deactivated, locked_until = :lockedUntil,"
                + " last_update = now() where id = :id", params(profile));
    }

    public int updateSysStatus(Long id, SystemStatusEnum sysStatus) {
        // Returns the number of rows changed, which is 0 when no profile has this id.
        return jdbc.update("update profile set sys_status = :sysStatus where id = :id",
                new MapSqlParameterSource("id", id).addValue("sysStatus", name(sysStatus)));
    }

    /**
     * Профили по ИД, статусу, дате создания и тексту: части ФИО клиента, CIF, ИД АБС или ИД
     * клиента в АБС; новые сверху.
     */
    public List<ProfileEntity> search(ProfileSearchRequest search) {
        MapSqlParameterSource params = new MapSqlParameterSource();
        // The "where true" base lets every optional filter below be appended the same way,
        // beginning with " and".
        StringBuilder sql = new StringBuilder("select p.* from profile p where true");
        if (search.getId() != null) {
            sql.append(" and p.id = :id");
            params.addValue("id", search.getId());
        }
        if (search.getStatus() != null) {
            sql.append(" and p.status = :status");
            params.addValue("status", search.getStatus().name());
        }
        // Adds the creation-date limits on p.sys_created through the shared period helper, using
        // the same params object.
        period(sql, params, "p.sys_created", search.getStartDate(), search.getEndDate());
        if (search.getSearchText() != null) {
            // The text is lower-cased and wrapped in %, then matched case-insensitively against
            // three profile columns and any linked client's fio. For example, "Ivan" becomes
            // "%ivan%". An empty text becomes "%%", which matches every non-null value.
            sql.append(" and (lower(p.cif_id) like :text or lower(p.abs_id) like :text or lower(p.client_id) like :text"
                    + " or exists (select 1 from client c where c.profile_id = p.id and lower(c.fio) like :text))");
            params.addValue("text", "%" + search.getSearchText().toLowerCase() + "%");
        }
        // page receives the same params object before the query runs, so any paging values it
        // binds are present when the SQL executes.
        sql.append(" order by p.id desc").append(page(params, search));
        return jdbc.query(sql.toString(), params, this::map);
    }
}
