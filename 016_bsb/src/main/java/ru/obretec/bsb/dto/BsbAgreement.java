/*
 * Agreement record from bank data with a required type code, an optional date and a required
 * status.
 */
package ru.obretec.bsb.dto;

import java.time.OffsetDateTime;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import ru.obretec.bsb.model.AgreementTypeEnum;
import ru.obretec.bsb.model.SystemStatusEnum;

/**
 * Договор (согласие) клиента из данных банка: тип, дата и статус.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BsbAgreement {
    @NotNull
    private AgreementTypeEnum code;
    private OffsetDateTime date;
    @NotNull
    private SystemStatusEnum statusCode;
}
