/*
 * Row of the agreement table: one consent of a given type for a profile, with the date it was
 * given and its system status.
 */
package ru.obretec.bsb.model;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Согласие клиента (таблица agreement); ИД -1 - согласие из данных банка.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AgreementEntity {
    private Long id;
    private Long profileId;
    private AgreementTypeEnum type;
    private OffsetDateTime agreeDate;
    private SystemStatusEnum sysStatus;
}
