/*
 * Marks the JAX-RS application root at path api and carries the OpenAPI description: the title,
 * the version, a server URL templated by runenv (dev by default, also uat or local), and a note
 * that requests carry a Bearer token in the Authorization header.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.servers.Server;
import io.swagger.v3.oas.annotations.servers.ServerVariable;

import javax.ws.rs.ApplicationPath;

@OpenAPIDefinition(info = @Info(title = "REST API c\u0435\u0440\u0432\u0438\u0441 подписания", version = "1.0"),
servers = @Server(url = "http://bsb-{runenv}.signing-test.example/api", variables = @ServerVariable(name = "runenv", defaultValue = "dev", allowableValues = { "dev", "uat", "local" })),
security = @SecurityRequirement(name = "Авторизация производится по токену, передаваемому в заголовке Authorization: Bearer <token>"))
@ApplicationPath("api")
public class IndexResourceImpl {

}
