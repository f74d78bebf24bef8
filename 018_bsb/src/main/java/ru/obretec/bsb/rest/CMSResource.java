/*
 * Declares JAX-RS endpoints at the root path for creating and checking PKCS#7 and CAdES-T
 * signatures and for checking the signature of an ESIA token. The signing endpoints take a raw
 * octet-stream body and return the signature as raw bytes. The verification endpoints return a
 * VerifyResponse as JSON.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.io.InputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import ru.obretec.bsb.dto.VerifyRequest;
import ru.obretec.bsb.dto.VerifyResponse;

@Path("")
public interface CMSResource {
    /**
     * Reads the body as a stream, whereas CAdES-T signing below receives it whole as a byte array.
     */
    @POST
    @Path("sign/pkcs7")
    @Consumes (MediaType.APPLICATION_OCTET_STREAM)
    @Produces (MediaType.APPLICATION_OCTET_STREAM)
    @Operation(summary = "Возвращает подпись в формате PKCS#7", tags = "PKCS#7")
    byte[] signPkcs7(InputStream in);

    /**
     * Unlike the CAdES-T check, takes a JSON VerifyRequest rather than raw bytes.
     */
    @POST
    @Path("verify/pkcs7")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Проверяет подпись в формате PKCS#7", tags = "PKCS#7")
    VerifyResponse verifyPkcs7(VerifyRequest request);

    @POST
    @Path("sign/cades-t")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(summary = "Возвращает подпись в формате Cades-T", tags = "Cades-T")
    byte[] signCadesT(byte[] data);

    @POST
    @Path("verify/cades-t")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Проверяет подпись в формате Cades-T", tags = "Cades-T")
    VerifyResponse verifyCadesT(byte[] request);

    /**
     * Accepts any media type, so the token body is read whatever Content-Type the client sends.
     */
    @POST
    @Path("verify/esia")
    @Consumes(MediaType.WILDCARD)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Проверяет подпись в формате tокена ЕСИА", tags = "ESIA")
    VerifyResponse verifyEsiaToken(byte[] request);
}
