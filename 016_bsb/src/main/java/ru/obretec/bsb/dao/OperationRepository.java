package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationStatusEnum;
import ru.obretec.bsb.model.OperationTypeEnum;

@Repository
public class OperationRepository extends JdbcRepository {

    /** операции процесса в порядке запуска */
    public List<OperationEntity> getProcessOperations(Long processId) {
        return jdbc.query("select * from operation where process_id = :processId order by id",
                Collections.singletonMap("processId", processId), this::map);
    }

    private OperationEntity map(ResultSet rs, int row) throws SQLException {
        return OperationEntity.builder()
                .id(rs.getLong("id"))
                .processId(getLong(rs, "process_id"))
                .type(getEnum(rs, "type", OperationTypeEnum.class))
                .status(getEnum(rs, "status", OperationStatusEnum.class))
                .result(getBoolean(rs, "result"))
                .message(rs.getString("message"))
                // payload JSON as read; its class by operation type comes with the process engine
                .payload(fromJson(rs.getString("payload"), Object.class))
                .context(getJsonb(rs, "context"))
                .sysCreated(getTime(rs, "sys_created"))
                .build();
    }
}
