/*
 * Manages session rows and builds each session together with related objects. Every single-session
 * read passes its mapped row through fill, which loads the operator, profile and client through
 * their repositories. The TTL list comes back unfilled, with only the ids set. refresh moves
 * sys_updated forward so the session stays out of getClosebleSessionByTTL, inactivate closes it
 * with status C, and putIntoContext merges keys into the jsonb context.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SessionStatusEnum;
import ru.obretec.bsb.model.SystemCodeEnum;

/**
 * Сессии вместе с их оператором, клиентом и профилем. Активна сессия в статусе N.
 */
@Repository
public class SessionRepository extends JdbcRepository {

    /**
     * These three repositories are used only by fill.
     */
    @Autowired
    private OperatorRepository operatorRepository;
    @Autowired
    private ClientRepository clientRepository;
    @Autowired
    private ProfileRepository profileRepository;

    public SessionEntity getById(Long id) {
        return fill(first(jdbc.query("select * from session where id = :id", Collections.singletonMap("id", id), this::map)));
    }

    public SessionEntity getActiveByTrackingId(UUID trackingId) {
        // Only sessions in status N are found, so a session closed by inactivate can no longer be
        // reached by its tracking id.
        return fill(first(jdbc.query("select * from session where tracking_id = :trackingId and status = 'N'",
                Collections.singletonMap("trackingId", trackingId), this::map)));
    }

    public SessionEntity getBySystemAndExtId(SystemCodeEnum system, String efrSessionId) {
        // If several active sessions share this system and external id, order by id desc makes the
        // newest one win. A null system fails on name() before any query runs.
        return fill(first(jdbc.query("select * from session where system = :system and efr_session_id = :efrSessionId"
                + " and status = 'N' order by id desc",
                new MapSqlParameterSource("system", system.name()).addValue("efrSessionId", efrSessionId), this::map)));
    }

    /** активные сессии, к которым не обращались дольше minutes минут */
    public List<SessionEntity> getClosebleSessionByTTL(int minutes) {
        // Example: with minutes = 30, an active session last touched 31 minutes ago is returned,
        // and one touched 29 minutes ago is not. The result is not passed through fill.
        return jdbc.query("select * from session where status = 'N'"
                + " and sys_updated < now() - make_interval(mins => :minutes)",
                Collections.singletonMap("minutes", minutes), this::map);
    }

    /** новая сессия; задаёт id */
    public void save(SessionEntity session) {
        // Status and system are stored by name(), and context as JSON text that the SQL casts to
        // jsonb.
        MapSqlParameterSource params = new MapSqlParameterSource("trackingId", session.getTrackingId())
                .addValue("operatorId", session.getOperatorId())
                .addValue("clientId", session.getClientId())
                .addValue("profileId", session.getProfileId())
                .addValue("ipAddress", session.getIpAddress())
                .addValue("status", name(session.getStatus()))
                .addValue("system", name(session.getSystem()))
                .addValue("efrSessionId", session.getEfrSessionId())
                .addValue("bsbData", session.getBsbData())
                .addValue("tokenData", session.getTokenData())
                .addValue("context", toJson(session.getContext()));
        session.setId(jdbc.queryForObject("insert into session (tracking_id, operator_id, client_id, profile_id,"
                + " ip_address, status, system, efr_session_id, bsb_data, token_data, context)"
                + " values (:trackingId, :operatorId, :clientId, :profileId, :ipAddress, :status, :system,"
                + " :efrSessionId, :bsbData, :tokenData, cast(:context as jsonb)) returning id", params, Long.class));
    }

    public void refresh(Long id) {
        jdbc.update("update session set sys_updated = now() where id = :id", Collections.singletonMap("id", id));
    }

    public void inactivate(Long id) {
        // Closing also sets sys_updated, which records when the session was closed.
        jdbc.update("update session set status = 'C', sys_updated = now() where id = :id",
                Collections.singletonMap("id", id));
    }

    /** добавляет ключи в контекст сессии, заменяя одноимённые */
    public void putIntoContext(Long id, Map<String, Object> values) {
        // Same shallow merge as for profiles: top-level keys from values replace existing ones,
        // and a null context starts from an empty object.
        jdbc.update("update session set context = coalesce(context, '{}'::jsonb) || cast(:values as jsonb) where id = :id",
                new MapSqlParameterSource("id", id).addValue("values", toJson(values)));
    }

    /**
     * Order matters: the profile is loaded before the client so the client can be linked to the
     * same profile object. If profileId is null, the client's profile is set to null. A filled
     * session costs up to three extra queries, plus the operator's own dictionary lookups.
     */
    private SessionEntity fill(SessionEntity session) {
        if (session != null) {
            if (session.getOperatorId() != null) {
                session.setOperator(operatorRepository.getById(session.getOperatorId()));
            }
            if (session.getProfileId() != null) {
                session.setProfile(profileRepository.getById(session.getProfileId()));
            }
            if (session.getClientId() != null) {
                session.setClient(clientRepository.getById(session.getClientId()));
                session.getClient().setProfile(session.getProfile());
            }
        }
        return session;
    }

    private SessionEntity map(ResultSet rs, int row) throws SQLException {
        return SessionEntity.builder()
                .id(rs.getLong("id"))
                .trackingId(rs.getObject("tracking_id", UUID.class))
                .operatorId(getLong(rs, "operator_id"))
                .clientId(getLong(rs, "client_id"))
                .profileId(getLong(rs, "profile_id"))
                .ipAddress(rs.getString("ip_address"))
                .status(getEnum(rs, "status", SessionStatusEnum.class))
                .system(getEnum(rs, "system", SystemCodeEnum.class))
                .efrSessionId(rs.getString("efr_session_id"))
                .bsbData(rs.getString("bsb_data"))
                .tokenData(rs.getString("token_data"))
                .context(getJsonb(rs, "context"))
                .sysCreated(getTime(rs, "sys_created"))
                .sysUpdated(getTime(rs, "sys_updated"))
                .build();
    }
}
