/*
 * Serves GET /v2/frontsettings, returning the front-end settings held by the injected
 * FrontMappingConfig as JSON; the class path /v2 and the method path /frontsettings combine into
 * that URL.
 */
package ru.obretec.bsb.rest.v2;

import io.swagger.v3.oas.annotations.Operation;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.config.FrontMappingConfig;

// ресурс для получения настроек фронта
@Component
@Path("/v2")
public class FrontSettingsResourceEfrImpl {
    private static final Logger log = LoggerFactory.getLogger(FrontSettingsResourceEfrImpl.class);

    @Autowired
    private FrontMappingConfig frontMappingConfig;

    /**
     * Filled by Spring from the settings.front.return_url property when the bean is created;
     * getFrontSettings does not read it.
     */
    @Value("${settings.front.return_url}")
    private String returnUrl;

    @GET
    @Path("/frontsettings")
    @Operation(tags = "settings",
            summary = "\u0417\u0430\u043f\u0440\u043e\u0441 \u043d\u0430 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u0435 \u043d\u0430\u0441\u0442\u0440\u043e\u0435\u043a \u0434\u043b\u044f \u0444\u0440\u043e\u043d\u0442\u0430")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getFrontSettings() {
        // Always answers 200 with whatever getFront returns as the entity, leaving JSON
        // serialization to the configured provider.
        return Response.ok(frontMappingConfig.getFront()).build();
    }
}
