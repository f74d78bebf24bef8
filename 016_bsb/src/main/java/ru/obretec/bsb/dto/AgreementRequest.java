/*
 * Request body that carries the list of client agreements given in an operation.
 */
package ru.obretec.bsb.dto;

import java.util.List;

import javax.validation.Valid;

import ru.obretec.bsb.model.AgreementEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Согласия клиента, переданные в операции.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AgreementRequest {
    @Valid
    private List<AgreementEntity> agreements;
}
