/*
 * Snapshot row of a client. profileId holds the key, and profile can hold a ProfileEntity object
 * for the same link.
 */
package ru.obretec.bsb.model;

import java.time.LocalDate;
import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Данные клиента на момент входа (таблица client).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ClientEntity {
    private Long id;
    private Long profileId;
    private ProfileEntity profile;
    private String fio;
    private LocalDate birthDate;
    private OffsetDateTime sysCreated;
}
