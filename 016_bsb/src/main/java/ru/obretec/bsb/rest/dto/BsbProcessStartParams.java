/*
 * Request to start a process. Both nested parameter objects are required and validated in turn
 * through @Valid, together with the efr_client_session_id value.
 */
package ru.obretec.bsb.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class BsbProcessStartParams {

    @Valid
    @NotNull
    private BsbProcessParams bsbProcessParams;

    @Valid
    @NotNull
    private BsbClientParams bsbClientParams;

    @NotNull
    @JsonProperty("efr_client_session_id")
    private String efrClientSessionId;

}
