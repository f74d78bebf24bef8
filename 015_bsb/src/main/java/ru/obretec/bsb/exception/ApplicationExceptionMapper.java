/*
 * Turns an ApplicationException thrown by a resource into a JSON error answer. The HTTP status
 * always comes from the exception's ErrorCode. The text comes from the exception's message, so a
 * text passed to the (ErrorCode, String) constructor replaces the code's default message.
 */
package ru.obretec.bsb.exception;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.RestCommonResponse;

/**
 * Answers an ApplicationException with the HTTP status of its code and a RestCommonResponse
 * carrying its message.
 */
@Component
@Provider
public class ApplicationExceptionMapper implements ExceptionMapper<ApplicationException> {

    @Override
    public Response toResponse(ApplicationException exception) {
        RestCommonResponse<Object> body = new RestCommonResponse<>();
        // The result flag is false on every answer built here; the unauthorized test checks that
        // flag and a non-null message on its 401 answers.
        body.setResult(false);
        body.setMessage(exception.getMessage());
        return Response.status(exception.getErrorCode().getHttpStatus())
                .type(MediaType.APPLICATION_JSON_TYPE)
                .entity(body)
                .build();
    }
}
