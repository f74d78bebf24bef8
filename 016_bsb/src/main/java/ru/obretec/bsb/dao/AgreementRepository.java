package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.AgreementEntity;
import ru.obretec.bsb.model.AgreementTypeEnum;
import ru.obretec.bsb.model.SystemStatusEnum;

@Repository
public class AgreementRepository extends JdbcRepository {

    public List<AgreementEntity> getAgreementsByProfile(Long profileId) {
        return jdbc.query("select * from agreement where profile_id = :profileId order by id",
                Collections.singletonMap("profileId", profileId), this::map);
    }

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
