package ru.obretec.bsb.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Клиент, которого обслуживает оператор (поле client токена): ИД клиента в АБС, ИД АБС и CIF.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientPrincipal {

    /**
     * Both ids must be non-blank when the object is validated; cifId may be missing.
     */
    @NotBlank
    private String currentClientId;

    @NotBlank
    private String currentAbsId;

    private String cifId;
}
