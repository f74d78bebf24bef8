/*
 * Reads and writes profile agreements in the agreement table. Saving acts as an upsert keyed by
 * profile and agreement type: an update is tried first, and an insert follows only when no row
 * matched. Repeated saves of the same profile and type therefore reuse one row instead of adding
 * new ones.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.AgreementEntity;
import ru.obretec.bsb.model.AgreementTypeEnum;
import ru.obretec.bsb.model.SystemStatusEnum;

@Repository
public class AgreementRepository extends JdbcRepository {

    /**
     * Rows come back in id order, and a profile without agreements gives an empty list rather than
     * null.
     */
    public List<AgreementEntity> getAgreementsByProfile(Long profileId) {
        return jdbc.query("select * from agreement where profile_id = :profileId order by id",
                Collections.singletonMap("profileId", profileId), this::map);
    }

    /** согласие профиля: строка его типа обновляется, а без неё - новая; задаёт id (статус по умолчанию A) */
    public void save(AgreementEntity agreement) {
        if (agreement.getSysStatus() == null) {
            agreement.setSysStatus(SystemStatusEnum.A);
        }
        MapSqlParameterSource params = new MapSqlParameterSource("profileId", agreement.getProfileId())
                .addValue("type", name(agreement.getType()))
                .addValue("agreeDate", agreement.getAgreeDate())
                .addValue("sysStatus", name(agreement.getSysStatus()));
        // When nothing matches, update ... returning id yields an empty list, so first() sets the
        // id to null. The null id triggers the insert below. Any id the entity already carried is
        // overwritten either way.
        agreement.setId(first(jdbc.queryForList("update agreement set agree_date = :agreeDate,"
                + " sys_status = :sysStatus where profile_id = :profileId and type = :type returning id", params, Long.class)));
        if (agreement.getId() == null) {
            agreement.setId(jdbc.queryForObject("insert into agreement (profile_id, type, agree_date, sys_status)"
                    + " values (:profileId, :type, :agreeDate, :sysStatus) returning id", params, Long.class));
        }
    }

    /**
     * A null type or sys_status column becomes a null enum. A name that is not among the enum
     * constants throws IllegalArgumentException.
     */
    private AgreementEntity map(ResultSet rs, int row) throws SQLException {
        return AgreementEntity.builder()
                .id(rs.getLong("id"))
                .profileId(rs.getLong("profile_id"))
                .type(getEnum(rs, "type", AgreementTypeEnum.class))
                .agreeDate(getTime(rs, "agree_date"))
                .sysStatus(getEnum(rs, "sys_status", SystemStatusEnum.class))
                .build();
    }
}
