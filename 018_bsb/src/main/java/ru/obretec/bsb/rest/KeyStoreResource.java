/*
 * Declares read-only GET endpoints under keyStore that return key store data as JSON, each wrapped
 * in a RestCommonResponse. They cover the certificate linked to the current user's account, its
 * creation date, the certificate chain and the list of key aliases.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.util.Date;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import ru.obretec.bsb.dto.RestCommonResponse;

@Path("keyStore")
public interface KeyStoreResource {

    @GET
    @Path("certificate")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Возвращает сертификат информационной системы, которая привязана к учетной записи текущего пользователя", tags = "keystore")
    RestCommonResponse<byte[]> certificate();

    @GET
    @Path("certCreationDate")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Возвращает дату создания сертификата", tags = "keystore")
    RestCommonResponse<Date> getCreationDate();

    /**
     * Returns the chain as a list of byte arrays, one array per element.
     */
    @GET
    @Path("certificateChain")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Возвращает дату создания сертификата", tags = "keystore")
    RestCommonResponse<List<byte[]>> getCertificateChain();

    @GET
    @Path("aliases")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Возвращает список алиасов ключей", tags = "keystore")
    RestCommonResponse<List<String>> aliases();
}
