/*
 * Maps any exception that reaches the JAX-RS layer to an HTTP response carrying a
 * RestCommonResponse with result false, a timestamp, a message, an error code and details. The
 * exception type picks the status and how details are filled. The failing resource and the request
 * headers, injected per request, then decide whether the body is JSON or an HTML page built from a
 * template that init loads once.
 */
package ru.obretec.bsb.rest.error;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.validation.ConstraintViolationException;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.AuthErrorCode;
import ru.obretec.bsb.exceptions.errors.CommonErrorCode;
import ru.obretec.bsb.rest.LoginResourceImpl;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.rest.dto.RestResponseDetailsType;

// Обработчик ошибок
@Provider
@Component
public class ExceptionHandler implements ExceptionMapper<Exception> {
    private static final Logger log = LoggerFactory.getLogger(ExceptionHandler.class);
    private static final String CHARSET = ";charset=utf-8";
    private static final String XML_HTTP_REQUEST = "XMLHttpRequest";
    @Context
    private ResourceInfo resourceInfo;
    @Context
    private HttpHeaders headers;
    /**
     * HTML page read from the classpath resource /error.html; its %MESSAGE% placeholder is filled
     * for browser login failures.
     */
    private String errorTemplate;

    /**
     * Runs once after the bean is built, so the template is in memory before any error is mapped;
     * the file is decoded as UTF-8.
     */
    @PostConstruct
    private void init() throws IOException {
        InputStream is = this.getClass().getResourceAsStream("/error.html");
        errorTemplate = IOUtils.toString(is, Charsets.UTF_8);
    }

    @Override
    @Produces({ MediaType.APPLICATION_JSON + CHARSET })
    public Response toResponse(Exception exception) {
        log.error("Error", exception);
        RestCommonResponse response = new RestCommonResponse();
        response.setResult(false);
        response.setTimestamp(OffsetDateTime.now());

        // The builder is created before the branches so the auth branch can add a header; the
        // initial OK never reaches the client, since every branch assigns status.
        Response.Status status = Response.Status.OK;
        Response.ResponseBuilder builder = Response.status(status);
        if (exception instanceof ConstraintViolationException) {
            response.setMessage("\u041e\u0448\u0438\u0431\u043a\u0430 \u0432\u0430\u043b\u0438\u0434\u0430\u0446\u0438\u0438");
            // The code comes from a throwaway ApplicationException built for the validation error;
            // the message above is fixed text.
            response.setCode(new ApplicationException(CommonErrorCode.VALIDATION_ERROR).getCode());
            status = Response.Status.BAD_REQUEST;
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) exception;
            // Each constraint violation becomes one detail of property path and message, so two
            // failing fields give two entries.
            response.setDetails(
                constraintViolationException.getConstraintViolations().stream()
                    .map(c -> new RestResponseDetailsType(c.getPropertyPath().toString(), c.getMessage()))
                    .collect(Collectors.toList()));
        } else if (exception instanceof ApplicationException) {
            ApplicationException applicationException = (ApplicationException) exception;
            response.setMessage(applicationException.getMessage());
            response.setCode(applicationException.getCode());
            // One detail per key of the exception's details map, with its value cast to String.
            response.setDetails(
                applicationException.getDetails().keySet().stream()
                    .map(key -> new RestResponseDetailsType(key, (String) applicationException.getDetails().get(key)))
                    .collect(Collectors.toList()));
            // AuthErrorCode errors answer 401 with a Bearer challenge; every other application
            // error answers 500.
            if (applicationException.getError() instanceof AuthErrorCode) {
                status = Response.Status.UNAUTHORIZED;
                builder.header(HttpHeaders.WWW_AUTHENTICATE, "Bearer");
            } else {
                status = Response.Status.INTERNAL_SERVER_ERROR;
            }
        } else if (exception instanceof WebApplicationException) {
            response.setMessage(exception.getMessage());
            response.setCode(new ApplicationException(CommonErrorCode.INTERNAL_ERROR).getCode());
            // Keeps the exception's own status; fromStatusCode returns null for codes with no
            // Response.Status constant, and 500 is used then.
            Response.Status webStatus = Response.Status.fromStatusCode(
                ((WebApplicationException) exception).getResponse().getStatus());
            status = webStatus != null ? webStatus : Response.Status.INTERNAL_SERVER_ERROR;
        } else {
            response.setMessage(exception.getMessage());
            response.setCode(new ApplicationException(CommonErrorCode.INTERNAL_ERROR).getCode());
            status = Response.Status.INTERNAL_SERVER_ERROR;
            // The stack trace is logged above and not sent to the client.
            response.setDetails(new ArrayList<>());
        }

        builder.status(status);

        // A call to LoginResourceImpl.login gets an HTML page when X-Requested-With is absent or
        // not XMLHttpRequest, case ignored; AJAX calls fall through to JSON.
        if (LoginResourceImpl.class.equals(resourceInfo.getResourceClass())
            && "login".equals(resourceInfo.getResourceMethod().getName())
            && !XML_HTTP_REQUEST.equalsIgnoreCase(headers.getHeaderString("X-Requested-With"))) {
            // The message is HTML-escaped before it replaces each %MESSAGE%, so exception text
            // cannot add markup to the page.
            String message = StringUtils.replace(errorTemplate, "%MESSAGE%",
                StringEscapeUtils.escapeHtml(response.getMessage()));
            return builder.type(MediaType.TEXT_HTML + CHARSET)
                .entity(message)
                .build();
        }

        return builder.type(MediaType.APPLICATION_JSON + CHARSET)
            .entity(response)
            .build();
    }
}
