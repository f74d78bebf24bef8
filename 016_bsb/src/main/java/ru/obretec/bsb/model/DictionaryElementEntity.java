/*
 * Row of dictionary_element: a code and a value, extra JSON params, validity dates and a status,
 * linked to its dictionary by dictId.
 */
package ru.obretec.bsb.model;

import java.time.LocalDate;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Значение справочника (таблица dictionary_element); код уникален в справочнике.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DictionaryElementEntity {
    private Long id;
    private Long dictId;
    /**
     * NotBlank has an effect only where bean validation is run on this object.
     */
    @NotBlank
    private String code;
    private String value;
    private JsonbType params;
    private LocalDate validFrom;
    private LocalDate validUntil;
    private SystemStatusEnum sysStatus;
    /** справочник значения (findByIdWithDict) */
    private DictionaryEntity dictionary;
}
