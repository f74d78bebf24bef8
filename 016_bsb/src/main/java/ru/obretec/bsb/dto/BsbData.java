package ru.obretec.bsb.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.LocalDate;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * Данные клиента из банка (поле custom_client ответа сервиса данных клиента).
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BsbData {

    /**
     * Last and first name must be non-blank; middle name and birth date may be absent.
     */
    @NotBlank
    private String lastName;

    @NotBlank
    private String firstName;

    private String middleName;

    private LocalDate birthDate;
}
