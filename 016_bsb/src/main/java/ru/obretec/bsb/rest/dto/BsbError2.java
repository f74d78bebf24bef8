package ru.obretec.bsb.rest.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Ошибка для ЕФР: код и текст.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BsbError2 {
    /**
     * Primitive int, so an unset code reads as 0.
     */
    private int code;
    private String message;
}
