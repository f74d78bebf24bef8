package ru.obretec.bsb.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Поиск значений справочника по его коду.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DictElementSearchRequest extends PagedSearchRequest {
    /**
     * Code of the dictionary whose elements are searched; paging is inherited.
     */
    private String dictCode;
}
