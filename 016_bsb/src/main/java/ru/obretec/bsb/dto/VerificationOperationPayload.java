/*
 * Payload class that OperationTypeEnum.VERIFICATION names for its data. It can be made with the
 * Lombok builder or filled field by field.
 */
package ru.obretec.bsb.dto;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Данные операции верификации: фото клиента и его подпись.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VerificationOperationPayload {
    private byte[] file;
    private UUID fileId;
    private String contentType;
    private String signature;
    private Long[] services;
    private String salt;
}
