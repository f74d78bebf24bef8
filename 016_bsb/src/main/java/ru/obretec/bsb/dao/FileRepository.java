/*
 * Tracks stored files per profile and operation in the file table, with an actual flag marking the
 * current ones. Callers drive the flag: save writes whatever the entity carries, setNotActual
 * clears it for a profile and file type, and rollback undoes one operation. The rollback re-flags
 * earlier files from finished operations and clears the operation's own.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.model.FileEntity;
import ru.obretec.bsb.model.FileTypeEnum;

@Repository
public class FileRepository extends JdbcRepository {

    /** действующие файлы профиля, новые сверху */
    public List<FileEntity> getActualFile(Long profileId) {
        // Only files with actual set are returned, highest id first; a profile without any gives
        // an empty list.
        return jdbc.query("select * from file where profile_id = :profileId and actual order by id desc",
                Collections.singletonMap("profileId", profileId), this::map);
    }

    public FileEntity getByExtId(UUID extId) {
        // ext_id is bound as a UUID, and the method returns null when no file has it.
        return first(jdbc.query("select * from file where ext_id = :extId", Collections.singletonMap("extId", extId), this::map));
    }

    public List<FileEntity> getFilesByOperationId(Long operationId) {
        return jdbc.query("select * from file where operation_id = :operationId order by id",
                Collections.singletonMap("operationId", operationId), this::map);
    }

    /** новая запись; задаёт id */
    public void save(FileEntity file) {
        // A null actual is stored as false, and the generated id replaces any id on the entity.
        file.setId(jdbc.queryForObject("insert into file (ext_id, profile_id, operation_id, type, content_type, actual)"
                + " values (:extId, :profileId, :operationId, :type, :contentType, :actual) returning id",
                new MapSqlParameterSource("extId", file.getExtId())
                        .addValue("profileId", file.getProfileId())
                        .addValue("operationId", file.getOperationId())
                        .addValue("type", name(file.getType()))
                        .addValue("contentType", file.getContentType())
                        .addValue("actual", Boolean.TRUE.equals(file.getActual())), Long.class));
    }

    /** файлы профиля этого типа перестают быть действующими */
    public void setNotActual(Long profileId, FileTypeEnum type) {
        // Clears every file of that profile and type, whatever operation stored it. type must be
        // non-null since its name is read directly.
        jdbc.update("update file set actual = false where profile_id = :profileId and type = :type",
                new MapSqlParameterSource("profileId", profileId).addValue("type", type.name()));
    }

    /**
     * Откат сохранения образцов: файлы операции перестают быть действующими, а действующими снова
     * становятся последние по типу файлы профиля из других завершённых сохранений в банке.
     */
    public void rollback(Long operationId) {
        MapSqlParameterSource params = new MapSqlParameterSource("operationId", operationId);
        // Must run before the next statement, since it picks the files to restore from those the
        // operation still has marked actual, which that statement clears. For each such type, the
        // highest-id file with the same profile and type from another finished BANK_SEND_BIO_DATA
        // operation becomes actual again. Example: operation 12 holds an actual PHOTO of profile
        // 5, and finished operations 8 and 10 stored PHOTO files 30 and 41 for profile 5; file 41
        // is restored.
        jdbc.update("update file set actual = true where id in (select max(f.id) from file f"
                + " join operation o on o.id = f.operation_id and o.type = 'BANK_SEND_BIO_DATA' and o.status = 'FINISHED'"
                + " where f.operation_id <> :operationId and (f.profile_id, f.type) in"
                + " (select profile_id, type from file where operation_id = :operationId and actual) group by f.type)", params);
        // Clears the flag on all of the operation's files, including ones that were already
        // inactive.
        jdbc.update("update file set actual = false where operation_id = :operationId", params);
    }

    /**
     * actual goes through getBoolean, so a NULL column reads as false; ext_id is read as a UUID.
     */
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
