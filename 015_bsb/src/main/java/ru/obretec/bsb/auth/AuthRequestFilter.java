/*
 * Authenticates each JAX-RS request by a bearer token taken from the Authorization header, except
 * requests routed to the Swagger UI or OpenAPI resources. The header loses its first seven
 * characters, and the rest is looked up in UserRegistry. A matching record becomes the request's
 * security context. Each failure throws ApplicationException with its own AuthErrorCode: missing
 * header, missing token, or unknown user.
 */
package ru.obretec.bsb.auth;

import io.swagger.v3.jaxrs2.integration.resources.OpenApiResource;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.jaxrs.swagger.ui.SwaggerUiService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dto.UserRecords;
import ru.obretec.bsb.exception.ApplicationException;
import ru.obretec.bsb.exception.errors.AuthErrorCode;

@Service
@Priority(1000)
@Provider
public class AuthRequestFilter implements ContainerRequestFilter {

    private static final Response ACCESS_DENIED = Response.status(Response.Status.UNAUTHORIZED).build();

    @Context
    private ResourceInfo resourceInfo;

    @Autowired
    private UserRegistry userRegistry;

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {

        // ResourceInfo is injected per request via @Context and names the class matched for this
        // request, so documentation endpoints are served without a token.
        if (resourceInfo.getResourceClass().equals(SwaggerUiService.class) || resourceInfo.getResourceClass().equals(OpenApiResource.class)) {
            return;
        }
        String accessToken = requestContext.getHeaderString("Authorization");
        if (accessToken == null || accessToken.isEmpty()) {
            throw new ApplicationException(AuthErrorCode.AUTH_HEADER_MISSING);
        }
        // header too short to contain "Bearer " followed by a token
        if (accessToken.length() < "Bearer ".length()) {
            throw new ApplicationException(AuthErrorCode.AUTH_TOKEN_MISSING);
        }
        // Drops the first seven characters, the length of "Bearer ". For example, "Bearer abc"
        // leaves "abc", while a header of exactly "Bearer " leaves an empty string and fails below
        // with AUTH_TOKEN_MISSING.
        accessToken = accessToken.substring("Bearer ".length(), accessToken.length());
        if (accessToken == null || accessToken.isEmpty()) {
            throw new ApplicationException(AuthErrorCode.AUTH_TOKEN_MISSING);
        }

        // Exact, case-sensitive match against the token keys loaded from the settings file.
        UserRecords.Record keyType = userRegistry.getKey(accessToken);
        if(keyType == null) {
            throw new ApplicationException(AuthErrorCode.USER_NOT_FOUND);
        }
        // The record is the principal, so later resources can read its alias, password and
        // algorithm from the security context.
        requestContext.setSecurityContext(new BSBSecurityContext(keyType));
    }
}
