/*
 * Health-check endpoint that answers every GET with status 200 and the body "ok", without checking
 * any other component.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Component
@Path("/v1/healthcheck")
public class PingResourceImpl {

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(tags = {"ping"}, summary = "Метод для системы мониторинга")
    public Response ping() {
        return Response.ok().entity("ok").build();
    }
}
