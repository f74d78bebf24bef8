package ru.obretec.bsb.model;

import java.time.OffsetDateTime;

import ru.obretec.bsb.operation.ProcessTypeEnum;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Процесс обслуживания клиента (таблица process).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProcessEntity {
    private Long id;
    private Long sessionId;
    private ProcessTypeEnum type;
    private ProcessStatusEnum status;
    private Boolean result;
    private Boolean isActivation;
    private OffsetDateTime sysCreated;
    private OffsetDateTime finishTime;
}
