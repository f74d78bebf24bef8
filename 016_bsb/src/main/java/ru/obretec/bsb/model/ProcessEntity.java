package ru.obretec.bsb.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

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
    /**
     * Null until the process finishes; getStringProcessResult reports null as not determined.
     */
    private Boolean result;
    private Boolean isActivation;
    private OffsetDateTime sysCreated;
    private OffsetDateTime finishTime;

    /** результат процесса словами: успешно, не успешно или не определён (процесс не завершён) */
    @JsonIgnore
    public String getStringProcessResult() {
        // @JsonIgnore keeps this derived text out of the entity's JSON.
        if (result == null) {
            return "Не определен";
        }
        return result ? "Успешно" : "Не успешно";
    }

    /** цель процесса, в котором шла операция этого типа: название типа процесса */
    public String getStringProcessAim(OperationTypeEnum operationType) {
        // Gives an empty string when the process type is unset.
        return type != null ? type.getTitle() : "";
    }
}
