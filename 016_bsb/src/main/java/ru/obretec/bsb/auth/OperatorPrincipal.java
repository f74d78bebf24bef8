package ru.obretec.bsb.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * Данные оператора из поля employee токена авторизации; роли - внешние имена (mapping.roles.*).
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class OperatorPrincipal {

    @NotBlank
    private String personnelNum;

    @NotBlank
    private String login;

    private String name;

    private String snils;

    private String ra;

    /** код филиала в справочнике filial */
    private String filial;

    /** код офиса в справочнике office */
    private String office;

    @Valid
    private List<Role> roles;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Role {
        @NotBlank
        private String name;
    }
}
