/*
 * Serves the classpath resource /version.json unchanged as the JSON body of GET /v1/version.json.
 */
package ru.obretec.bsb.rest;

import java.io.InputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@Path("/v1/version.json")
public class VersionResourceImpl {

    private static final Logger log = LoggerFactory.getLogger(VersionResourceImpl.class);

    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getVersion() {
        // The leading slash resolves the path from the classpath root, and getResourceAsStream
        // returns null when no such file is packaged.
        InputStream is = getClass().getResourceAsStream("/version.json");
        return Response.ok().entity(is).build();
    }
}
