package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.FileEntity;
import ru.obretec.bsb.model.FileTypeEnum;

@Repository
public class FileRepository extends JdbcRepository {

    /** действующие файлы профиля, новые сверху */
    public List<FileEntity> getActualFile(Long profileId) {
        return jdbc.query("select * from file where profile_id = :profileId and actual order by id desc",
                Collections.singletonMap("profileId", profileId), this::map);
    }

    public FileEntity getByExtId(UUID extId) {
        return first(jdbc.query("select * from file where ext_id = :extId", Collections.singletonMap("extId", extId), this::map));
    }

    public List<FileEntity> getFilesByOperationId(Long operationId) {
        return jdbc.query("select * from file where operation_id = :operationId order by id",
                Collections.singletonMap("operationId", operationId), this::map);
    }

    private FileEntity map(ResultSet rs, int row) throws SQLException {
        return FileEntity.builder()
                .id(rs.getLong("id"))
                .extId(rs.getObject("ext_id", UUID.class))
                .profileId(getLong(rs, "profile_id"))
                .operationId(getLong(rs, "operation_id"))
                .type(getEnum(rs, "type", FileTypeEnum.class))
                .contentType(rs.getString("content_type"))
                .actual(rs.getBoolean("actual"))
                .sysCreated(getTime(rs, "sys_created"))
                .build();
    }
}
