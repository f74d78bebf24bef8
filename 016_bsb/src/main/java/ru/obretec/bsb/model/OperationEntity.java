/*
 * Row of one process step. type and status say what the step is and how far it got, payload holds
 * the type's data object, and context holds extra JSON values.
 */
package ru.obretec.bsb.model;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Операция процесса (таблица operation).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OperationEntity {
    private Long id;
    private Long processId;
    private ProcessEntity process;
    private Long sessionId;
    private SessionEntity session;
    private OperationTypeEnum type;
    private OperationStatusEnum status;
    /**
     * Boolean rather than boolean, so it can be null as well as true or false.
     */
    private Boolean result;
    private String message;
    private Object payload;
    private JsonbType context;
    private RequestEntity request;
    private OffsetDateTime sysCreated;
}
