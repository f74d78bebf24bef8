/*
 * Dictionary header row with a code, a name and a Boolean system flag, which can also be null.
 */
package ru.obretec.bsb.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Справочник (таблица dictionary).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DictionaryEntity {
    private Long id;
    private String code;
    private String name;
    private Boolean isSystemDict;
}
