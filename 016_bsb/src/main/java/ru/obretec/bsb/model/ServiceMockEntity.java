package ru.obretec.bsb.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Заготовленный ответ СМЭВ для режима имитации (таблица service_mock).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ServiceMockEntity {
    private Long id;
    /**
     * The operation whose СМЭВ answer this row supplies in imitation mode.
     */
    private OperationTypeEnum serviceType;
    /** XPath по телу запроса; пусто - ответ подходит любому запросу */
    private String xpath;
    private String value;
    private String response;
    /**
     * Boxed, so it can be null.
     */
    private Integer ord;
}
