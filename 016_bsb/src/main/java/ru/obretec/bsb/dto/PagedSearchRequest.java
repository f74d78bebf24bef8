package ru.obretec.bsb.dto;

import lombok.Data;

/**
 * Постраничный поиск: limit строк, начиная с offset, а если он не задан - со страницы page.
 * Без limit возвращаются все строки.
 */
@Data
public class PagedSearchRequest {
    private Integer limit;
    private Integer offset;
    /**
     * page is a primitive, so it is 0 when absent.
     */
    private int page;
}
