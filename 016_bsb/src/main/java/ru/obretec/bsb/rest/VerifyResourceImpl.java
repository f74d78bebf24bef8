/*
 * Provides a deprecated verification endpoint set under /v1/orders/verify, limited to
 * ROLE_BIOMETRICS. abort looks up the client of the current session and publishes a VERIFICATION
 * event carrying the aborted-operation message. verify reads a photo part and a JSON payload part
 * from a multipart request. It then starts a VERIFICATION operation through ProcessProcessor under
 * the process id from the process_id cookie and returns that operation together with its outcome.
 */
package ru.obretec.bsb.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.UUID;

import javax.annotation.security.RolesAllowed;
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

import org.apache.commons.io.IOUtils;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dao.OperationRepository;
import ru.obretec.bsb.dto.VerificationOperationPayload;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventMessages;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.model.ClientEntity;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.operation.ProcessProcessor;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.ClientService;

/**
 * Реализация REST сервиса "/v1/orders/verify"
 */
@Component
@Deprecated
@Path("/v1/orders/verify")
@RolesAllowed(value = {"ROLE_BIOMETRICS"})
public class VerifyResourceImpl {

    private static final Logger log = LoggerFactory.getLogger(VerifyResourceImpl.class);
    @Context
    private SecurityContext securityContext;
    @Autowired
    private OperationRepository operationRepository;
    @Autowired
    private ProcessProcessor processProcessor;
    // Parses the "payload" multipart part into a VerificationOperationPayload.
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private ClientService clientService;
    @Autowired
    private ApplicationEventPublisher publisher;

    @Deprecated
    @GET
    @Path("/abort")
    @Consumes(value = {MediaType.APPLICATION_JSON})
    @Produces(value = {MediaType.APPLICATION_JSON})
    public RestCommonResponse abort() {

        // The principal is cast to SessionEntity, and its clientId selects the client whose
        // profile the event refers to.
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ClientEntity clientEntity = clientService.getById(sessionEntity.getClientId());
        // The profile id is carried twice, once as a string objectId and once as the numeric
        // profileId, and the current session is attached so listeners know who aborted.
        EventContainer eventContainer = EventContainer.builder()
            .objectId(String.valueOf(clientEntity.getProfileId()))
            .objectTitle("Профиль")
            .profileId(clientEntity.getProfileId())
            .result(true)
            .message(EventMessages.ABORTED_OPERATION_MESSAGE.getTitle())
            .session(sessionEntity)
            .type(EventType.VERIFICATION)
            .build();

        // This method acts only through the published event. The response that follows has no
        // content.
        publisher.publishEvent(eventContainer);

        return RestCommonResponse.builder()
            .result(true)
            .build();
    }

    /**
     * Запускает операцию верификации по переданной фотографии и данным из части "payload"
     * и возвращает состояние операции.
     */
    @POST
    @Path("{salt}")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    public RestCommonResponse verify(@PathParam("salt") String salt,
                                     MultipartBody body,
                                     @Multipart("bioFile") Attachment bioPhoto,
                                     @CookieParam("process_id") Long processId) throws IOException {

        // The whole photo is buffered into a byte array before the operation starts.
        byte[] file = IOUtils.toByteArray(bioPhoto.getDataHandler().getInputStream());
        // The declared content type of the bioFile part is kept as a string and travels with the
        // bytes in the payload.
        String contentType = bioPhoto.getContentType().toString();
        // The payload part is first read as a String and then parsed as JSON. Only its signature
        // and services are reused, while file, a fresh random fileId, contentType and the salt
        // from the URL path are set here.
        VerificationOperationPayload payload =
            objectMapper.readValue(body.getAttachmentObject("payload", String.class), VerificationOperationPayload.class);

        // выполняем бизнес процесс
        OperationEntity operation = processProcessor.startOperation(processId,
            OperationTypeEnum.VERIFICATION, VerificationOperationPayload.builder()
                .file(file)
                .fileId(UUID.randomUUID())
                .contentType(contentType)
                .signature(payload.getSignature())
                .services(payload.getServices())
                .salt(salt)
                .build()
        );

        // Boolean.TRUE.equals maps a null result to false, so an operation without a definite true
        // result is reported as result false while still being returned in content.
        return RestCommonResponse.builder()
            .result(Boolean.TRUE.equals(operation.getResult()))
            .content(operation)
            .build();
    }
}
