/*
 * Loads the prepared mock rows for one operation type, ordered by ord and then id. Each row
 * becomes an entity holding an xpath, an expected value and the response text.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.bsb.model.ServiceMockEntity;

/**
 * Заготовленные ответы СМЭВ режима имитации (smev.mock.enabled).
 */
@Repository
public class ServiceMockRepository extends JdbcRepository {

    /** ответы типа операции в порядке проверки */
    public List<ServiceMockEntity> getByServiceType(OperationTypeEnum type) {
        // The type is bound by name(); id breaks ties between rows with equal ord, so the order
        // stays stable.
        return jdbc.query("select * from service_mock where service_type = :type order by ord, id",
                Collections.singletonMap("type", name(type)), this::map);
    }

    private ServiceMockEntity map(ResultSet rs, int row) throws SQLException {
        return ServiceMockEntity.builder()
                .id(rs.getLong("id"))
                .serviceType(getEnum(rs, "service_type", OperationTypeEnum.class))
                .xpath(rs.getString("xpath"))
                .value(rs.getString("value"))
                .response(rs.getString("response"))
                .ord(rs.getInt("ord"))
                .build();
    }
}
