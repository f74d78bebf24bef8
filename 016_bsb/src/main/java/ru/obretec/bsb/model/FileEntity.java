/*
 * Row describing one client file. extId is a UUID key, type says photo or sound, and actual is a
 * Boolean flag that can also be null.
 */
package ru.obretec.bsb.model;

import java.time.OffsetDateTime;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Файл клиента в хранилище биометрии (таблица file).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FileEntity {
    private Long id;
    private UUID extId;
    private Long profileId;
    private Long operationId;
    private FileTypeEnum type;
    private String contentType;
    private Boolean actual;
    private OffsetDateTime sysCreated;
}
