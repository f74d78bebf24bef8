/*
 * Exposes application settings under /v1/settings. Each endpoint delegates to SettingsService and
 * wraps the return value in a RestCommonResponse whose result is set to true. The two write
 * endpoints require ROLE_ADMIN. Before saving, they stamp every entity with the operator id of the
 * authenticated SessionEntity principal. The two history endpoints accept admin, auditor or
 * analytics roles, while getAllActive carries no @RolesAllowed of its own.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.util.List;

import javax.annotation.security.RolesAllowed;
import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.SettingsHistoryRequest;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SettingsEntity;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.SettingsService;

@Component
@Path("/v1/settings")
public class SettingsResourceImpl {

    @Autowired
    private SettingsService settingsService;

    /**
     * Injected by the JAX-RS runtime, not Spring. Its principal must be a SessionEntity, because
     * save and saveAll cast to that type and any other type makes the cast throw
     * ClassCastException.
     */
    @Context
    private SecurityContext securityContext;

    @GET
    @Path("/getAllActive")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = "settings", summary = "Метод получения актуальных значений настроек")
    public RestCommonResponse<List<SettingsEntity>> getAllActive() {
        // The result flag is hard-coded true, so a caller learns of a failure only through an
        // exception propagating out of the service call, not through this flag.
        return RestCommonResponse.<List<SettingsEntity>>builder()
            .result(true)
            .content(settingsService.getAllActive())
            .build();
    }

    @POST
    @Path("/save")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed("ROLE_ADMIN")
    @Operation(tags = "settings", summary = "Метод сохранения списка настроек")
    public RestCommonResponse<Integer> save(@Valid SettingsEntity entity) {

        SessionEntity session = (SessionEntity) securityContext.getUserPrincipal();
        // Overwrites any operatorId sent in the request body, so the stored value always comes
        // from the session rather than from the client.
        entity.setOperatorId(session.getOperatorId());

        // The Integer content is passed through exactly as SettingsService.save returns it.
        return RestCommonResponse.<Integer>builder()
            .result(true)
            .content(settingsService.save(entity))
            .build();
    }

    @POST
    @Path("/saveAll")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed("ROLE_ADMIN")
    @Operation(tags = "settings", summary = "Метод сохранения списка настроек")
    public RestCommonResponse<Integer> saveAll(@Valid List<SettingsEntity> entities) {

        SessionEntity session = (SessionEntity) securityContext.getUserPrincipal();
        // Every element receives the same operator id from one session lookup. An empty list
        // passes through to saveAll unchanged.
        entities.stream().forEach(e -> e.setOperatorId(session.getOperatorId()));

        return RestCommonResponse.<Integer>builder()
            .result(true)
            .content(settingsService.saveAll(entities))
            .build();
    }

    @GET
    @Path("/history")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed(value = {"ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_ANALYTICS"})
    @Operation(tags = "settings", summary = "Метод получения истории изменения настроек")
    public RestCommonResponse<List<SettingsEntity>> history() throws IOException {

        // Calls the no-argument overload of getHistoryByCode, so unlike historyByCode no filter
        // from the request narrows the history.
        return RestCommonResponse.<List<SettingsEntity>>builder()
            .result(true)
            .content(settingsService.getHistoryByCode())
            .build();
    }

    @POST
    @Path("/history/list")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed(value = {"ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_ANALYTICS"})
    @Operation(tags = "settings", summary = "Метод получения истории изменения настроек по одному конкретному значению кода")
    public RestCommonResponse<List<SettingsEntity>> historyByCode(SettingsHistoryRequest request) {

        // The request parameter has no @Valid, so it reaches the service without bean validation.
        return RestCommonResponse.<List<SettingsEntity>>builder()
            .result(true)
            .content(settingsService.getHistoryByCode(request))
            .build();
    }
}
