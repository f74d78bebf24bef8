package ru.obretec.bsb.rest.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Банковская операция, которую подтверждает верификация: код из справочника serviceType.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BankOperation {
    /**
     * Extra JSON fields are dropped; only code is read.
     */
    private String code;
}
