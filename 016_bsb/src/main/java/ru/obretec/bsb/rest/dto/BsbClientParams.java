/*
 * Client data for a BSB process, bound from JSON with unknown properties ignored. The three
 * snake_case ids are required. The agreement and both addresses are optional, but when present
 * they are validated in turn through @Valid.
 */
package ru.obretec.bsb.rest.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Data;
import ru.obretec.bsb.dto.BsbData;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BsbClientParams extends BsbData {

    @NotNull
    @JsonProperty("cif_id")
    private String cifId;

    @NotNull
    @JsonProperty("client_abs_id")
    private String clientAbsId;

    @NotNull
    @JsonProperty("abs_id")
    private String absId;

    @Valid
    private BsbAgreement agreement;

    @Valid
    @JsonProperty("addressPlv")
    private Address addressPlv;

    @Valid
    @JsonProperty("addressPrg")
    private Address addressPrg;


}
