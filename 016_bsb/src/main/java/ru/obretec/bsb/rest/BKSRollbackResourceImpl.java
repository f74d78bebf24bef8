/*
 * Exposes a controller-only POST endpoint that starts a BANK_BKSH_ROLLBACK process and, inside it,
 * a BKS_ROLLBACK operation whose payload is the id from the path. The operation entity is returned
 * as content.
 */
package ru.obretec.bsb.rest;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.bsb.model.ProcessEntity;
import ru.obretec.bsb.operation.ProcessProcessor;
import ru.obretec.bsb.operation.ProcessTypeEnum;
import ru.obretec.bsb.rest.dto.RestCommonResponse;

@Slf4j
@Component
@Deprecated
@Path("/v1/orders/bksrollback")
@RolesAllowed("ROLE_CONTROLLER")
public class BKSRollbackResourceImpl {
    @Context
    private SecurityContext securityContext;
    @Autowired
    private ProcessProcessor processProcessor;

    @POST
    @Path("{ID}")
    @Produces({ MediaType.APPLICATION_JSON })
    public RestCommonResponse BKSRollbackByID(@PathParam("ID") Long id) {
        ProcessEntity processEntity = processProcessor.startProcess(ProcessTypeEnum.BANK_BKSH_ROLLBACK, false);
        // The new process's id ties the operation to it, and the path id is passed through as the
        // operation's payload.
        OperationEntity operation = processProcessor.startOperation(processEntity.getId(), OperationTypeEnum.BKS_ROLLBACK, id);
        // Boolean.TRUE.equals turns both a null and a false operation result into false.
        return RestCommonResponse.builder()
                .result(Boolean.TRUE.equals(operation.getResult()))
                .content(operation)
                .build();
    }
}
