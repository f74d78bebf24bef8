/*
 * Holds one error detail as a name and value pair, filled either by the two-argument constructor
 * or by setters.
 */
package ru.obretec.bsb.rest.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Подробность ошибки: имя и значение.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RestResponseDetailsType {
    private String name;
    private String value;
}
