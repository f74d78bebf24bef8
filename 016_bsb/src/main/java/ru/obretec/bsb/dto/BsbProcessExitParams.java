/*
 * Result record built with the Lombok builder. Only the session id gets an explicit JSON name, so
 * Jackson writes the other fields under their Java property names unless a global naming strategy
 * changes that.
 */
package ru.obretec.bsb.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import ru.obretec.bsb.model.ProcessStatusEnum;

/**
 * Результат процесса для ЕФР.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BsbProcessExitParams {
    @JsonProperty("efr_client_session_id")
    private String efrClientSessionId;
    private String processCode;
    private Long processId;
    private ProcessStatusEnum processStatusCode;
    /** 1 - успех, -1 - верификация не пройдена, 0 - иначе */
    private Integer processResult;
}
