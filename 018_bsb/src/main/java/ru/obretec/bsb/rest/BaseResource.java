/*
 * Declares JAX-RS endpoints under the base path for basic cryptographic operations: computing a
 * digest, producing a signature and checking a signature. Digest and signature each return a
 * CryptoResponse as JSON and read the algorithm from the alg query parameter. Verify both takes
 * and returns JSON.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.io.InputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import ru.obretec.bsb.dto.CryptoResponse;
import ru.obretec.bsb.dto.VerifyRequest;
import ru.obretec.bsb.dto.VerifyResponse;

@Path("base")
public interface BaseResource {

    /**
     * Reads the raw octet-stream body as a stream rather than loading it into memory as an array
     * first.
     */
    @POST
    @Path("digest")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Возвращает рассчитанный Digest", tags = "Базовые криптографические функции")
    CryptoResponse digest(InputStream in, @QueryParam("alg") String alg);

    @POST
    @Path("signature")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Возвращает подпись", tags = "Базовые криптографические функции")
    CryptoResponse signature(byte[] data, @QueryParam("alg") String alg);

    @POST
    @Path("verify")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Производит проверку подписи", tags = "Базовые криптографические функции")
    VerifyResponse verify(VerifyRequest request);
}
