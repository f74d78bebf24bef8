/*
 * Exposes /v1/orders/esia endpoints that start ESIA account operations through ProcessProcessor
 * (search, choose, register, register by simplified record, confirm) plus an abort call for an
 * operation still running. Each start call takes the process id from the process_id cookie and
 * stamps the configured routing code on requests that carry one. It then passes the request and
 * operation type to startOperation. Abort loads the operation and, if it is still started or in
 * process, closes it and publishes an ESIA_SEARCH_REQUEST event tied to the caller's client
 * profile. Every endpoint requires ROLE_RA_EBS or ROLE_RA_ESIA.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import javax.annotation.security.RolesAllowed;
import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;

import fenbevex.esia.commons.rg_sevices_types._1_4.EnvType;
import fenbevex.esia.reg_service.confirm._1_4.ESIAConfirmRequest;
import fenbevex.esia.reg_service.find_account._1_4.Account;
import fenbevex.esia.reg_service.find_account._1_4.ESIAFindAccountRequest;
import fenbevex.esia.reg_service.register._1_4.ESIARegisterRequest;
import fenbevex.esia.reg_service.register_by_simplified._1_4.ESIARegisterBySimplifiedRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dao.OperationRepository;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventMessages;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.model.ClientEntity;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationStatusEnum;
import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.operation.ProcessProcessor;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.ClientService;

@Component
@Deprecated
@Path("/v1/orders/esia")
@RolesAllowed({"ROLE_RA_EBS", "ROLE_RA_ESIA"})
public class ESIAResourceImpl {

    @Autowired
    private OperationRepository operationRepository;

    // Injected per request by JAX-RS; abort reads the caller's session from its principal.
    @Context
    private SecurityContext securityContext;

    @Autowired
    private ClientService clientService;

    @Autowired
    private ApplicationEventPublisher publisher;

    @Autowired
    private ProcessProcessor processProcessor;

    // Taken from property esia.routing.code, falling back to TESIA when unset, and converted by
    // Spring to EnvType before it is set on outgoing requests.
    @Value("${esia.routing.code:TESIA}")
    private EnvType routingCode;

    @POST
    @Path("/search")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"esia", "smev"}, summary = "Метод поиска учетной записи ЕСИА")
    public RestCommonResponse search(
            @Valid ESIAFindAccountRequest request,
            @CookieParam("process_id") Long processId
    ) {
        // The configured routing code overwrites any value the client sent.
        request.setRoutingCode(routingCode);
        // startOperation links the new operation to the process from the cookie, and only its id
        // is returned so the client can refer to it later, for example in abort.
        OperationEntity operationEntity = processProcessor.startOperation(processId, OperationTypeEnum.ESIA_SEARCH_ACCOUNT, request);

        return RestCommonResponse.builder().result(true).content(operationEntity.getId()).build();
    }

    @GET
    @Path("/abort/{id}")
    @Operation(tags = {"esia", "smev"}, summary = "Метод прерывания поиска ESIA")
    public RestCommonResponse abort(@PathParam("id") Long id) {
        // Only STARTED or IN_PROCESS operations are changed; for any other status the call does
        // nothing and still reports success.
        OperationEntity operationEntity = this.operationRepository.getById(id);
        if (
                operationEntity.getStatus() == OperationStatusEnum.IN_PROCESS
                        || operationEntity.getStatus() == OperationStatusEnum.STARTED
        ) {
            // The principal is cast to SessionEntity, and its clientId leads to the client whose
            // profile id becomes the event's object id and profile id.
            SessionEntity sessionEntity = (SessionEntity) this.securityContext.getUserPrincipal();
            ClientEntity clientEntity = this.clientService.getById(sessionEntity.getClientId());

            // The entity is marked FINISHED with the aborted-operation message and result false,
            // then setStatus is called with ABORT; the event carries this modified operation.
            operationEntity.setStatus(OperationStatusEnum.FINISHED);
            operationEntity.setMessage(EventMessages.ABORTED_OPERATION_MESSAGE.getTitle());

            EventContainer eventContainer = EventContainer.builder()
                    .objectId(String.valueOf(clientEntity.getProfileId()))
                    .objectTitle("Профиль")
                    .operation(operationEntity)
                    .profileId(clientEntity.getProfileId())
                    .result(true)
                    .message(EventMessages.ABORTED_OPERATION_MESSAGE.getTitle())
                    .session(sessionEntity)
                    .type(EventType.ESIA_SEARCH_REQUEST)
                    .build();
            operationEntity.setResult(false);
            operationRepository.setStatus(operationEntity, OperationStatusEnum.ABORT);
            // Published only after setStatus returns, so a failing status write emits no event.
            this.publisher.publishEvent(eventContainer);
        }

        return RestCommonResponse.builder().result(true).build();
    }

    @POST
    @Path("/choose")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"esia", "smev"}, summary = "Метод выбора учетной записи ЕСИА")
    public RestCommonResponse choose(
            @Valid Account request,
            @CookieParam("process_id") Long processId
    ) {
        // The chosen Account gets no routing code, and the whole operation entity is returned
        // rather than just its id.
        var operation = processProcessor.startOperation(processId, OperationTypeEnum.ESIA_CHOOSE_ACCOUNT, request);

        return RestCommonResponse.builder().result(true).content(operation).build();
    }

    @POST
    @Path("/register")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"esia", "smev"}, summary = "Метод регистрации новой учетной записи ЕСИА")
    public RestCommonResponse register(
            @Valid ESIARegisterRequest request,
            @CookieParam("process_id") Long processId
    ) {
        // The routing code is set as in search, but the full operation entity is returned.
        request.setRoutingCode(routingCode);
        var operation = processProcessor.startOperation(processId, OperationTypeEnum.ESIA_REGISTER_ACCOUNT, request);

        return RestCommonResponse.builder().result(true).content(operation).build();
    }

    @POST
    @Path("/registerBySimplified")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"esia", "smev"}, summary = "Метод подтверждения учетной записи ЕСИА")
    public RestCommonResponse approve(
            @Valid ESIARegisterBySimplifiedRequest request,
            @CookieParam("process_id") Long processId
    ) {
        // Same flow as register, with its own operation type for the simplified-record
        // registration.
        request.setRoutingCode(routingCode);
        var operation = processProcessor.startOperation(processId, OperationTypeEnum.ESIA_REGISTER_BY_SIMPLIFIED, request);

        return RestCommonResponse.builder().result(true).content(operation).build();
    }

    @POST
    @Path("/confirm")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"esia", "smev"}, summary = "Метод подтверждения учетной записи ЕСИА")
    public RestCommonResponse confirm(
            @Valid ESIAConfirmRequest request,
            @CookieParam("process_id") Long processId
    ) {
        // Same flow again, and the returned operation lets the client follow the confirmation.
        request.setRoutingCode(routingCode);
        var operation = processProcessor.startOperation(processId, OperationTypeEnum.ESIA_CONFIRM_ACCOUNT, request);

        return RestCommonResponse.builder().result(true).content(operation).build();
    }

}
