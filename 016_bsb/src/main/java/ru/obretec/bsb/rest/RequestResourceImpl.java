/*
 * Returns the stored SMEV response data for an order, for callers holding one of the three listed
 * roles. It first loads the operation with the same id from OperationService. If that operation's
 * status is FAILED it throws a RuntimeException carrying the operation's message; otherwise it
 * returns RequestService's details for the id.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.text.MessageFormat;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationStatusEnum;
import ru.obretec.bsb.model.RequestEntity;
import ru.obretec.bsb.service.OperationService;
import ru.obretec.bsb.service.RequestService;

@Component
@Path("/v1/orders")
@RolesAllowed({"ROLE_BIOMETRICS","ROLE_RA_EBS","ROLE_RA_ESIA"})
public class RequestResourceImpl {
    @Autowired
    private RequestService requestService;
    @Autowired
    private OperationService operationService;

    @GET
    @Path("/request/{id}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(
            tags = "smev",
            summary = "Метод получения данных ответа из СМЭВ"
    )
    public RequestEntity details(@PathParam("id") Long id) {
        // The path id is used as both the operation id here and the request id passed to
        // RequestService below.
        OperationEntity operationEntity = operationService.getById(id);
        // Only the FAILED status blocks the response; every other status falls through to the
        // details lookup.
        if (OperationStatusEnum.FAILED.equals(operationEntity.getStatus())) {
            throw new RuntimeException(
                    MessageFormat.format("Произошла ошибка отправки запроса в СМЭВ ({0}). Обратитесь в службу поддержки пользователей", operationEntity.getMessage()));
        }
        return requestService.details(id);
    }

}
