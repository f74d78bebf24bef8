/*
 * Exposes the current caller's session to the front end. Both endpoints read the principal from
 * the injected SecurityContext, cast it to SessionEntity and wrap it in a RestCommonResponse with
 * result true. Unlike the report and order resources, this class declares no role restriction.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.BioFileStorage;
import ru.obretec.bsb.service.ClientService;
import ru.obretec.bsb.service.FileService;
import ru.obretec.bsb.service.ProfileService;

@Component
@Path("/v1/orders/session")
public class SessionResourceImpl {
    /**
     * Injected by JAX-RS; the principal read from it belongs to the authenticated caller of the
     * current request.
     */
    @Context
    private SecurityContext securityContext;
    @Autowired
    private FileService fileService;
    /**
     * The qualifier selects the bean named bioFileStorage when more than one BioFileStorage bean
     * exists.
     */
    @Autowired
    @Qualifier("bioFileStorage")
    private BioFileStorage bioFileStorage;
    @Autowired
    private ClientService clientService;
    @Autowired
    private ProfileService profileService;

    @GET
    @Path("/")
    @Operation(tags = "profile", summary = "Получение сессионных данных",
            description = "Метод, поторый должен вызываться при инициализации фронтовой части приложения. " +
                    "Возвращает данные опрератора и клиента, если есть"
    )
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public RestCommonResponse getProfile() {
        // The cast throws ClassCastException if the principal is some other type. A missing
        // principal casts to null and is returned as null content, with result still true.
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        return RestCommonResponse.builder()
                .result(true)
                .content(sessionEntity)
                .build();
    }

    @GET
    @Path("/operator")
    @Operation(tags = "profile", summary = "Получение данных оператора",
            description = "Метод, поторый должен вызываться при инициализации фронтовой части приложения. " +
                    "Возвращает данные опрератора и клиента, если есть"
    )
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public RestCommonResponse getIOperator() {
        // Returns the same session object as getProfile; no operator-specific data is extracted
        // from it.
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        return RestCommonResponse.builder()
                .result(true)
                .content(sessionEntity)
                .build();
    }

}
