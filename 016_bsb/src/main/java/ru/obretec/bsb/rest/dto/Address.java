/*
 * Holds an address for JSON binding as six plain strings; ignoreUnknown lets extra fields in
 * incoming JSON pass without error.
 */
package ru.obretec.bsb.rest.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Адрес клиента (проживания или регистрации).
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address {
    private String zipCode;
    private String region;
    private String city;
    private String street;
    private String house;
    private String flat;
}
