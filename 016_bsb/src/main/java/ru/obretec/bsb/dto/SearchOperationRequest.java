/*
 * Operation filter built on the paging fields. The types array lets one search ask for several
 * operation types at once.
 */
package ru.obretec.bsb.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.obretec.bsb.model.OperationStatusEnum;
import ru.obretec.bsb.model.OperationTypeEnum;

/**
 * Поиск операций; пустые условия не ограничивают выборку.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SearchOperationRequest extends PagedSearchRequest {
    private OperationTypeEnum[] types;
    /**
     * Boolean rather than boolean, so null is possible and can leave the result unfiltered.
     */
    private Boolean result;
    private Long profileId;
    private OperationStatusEnum status;
}
