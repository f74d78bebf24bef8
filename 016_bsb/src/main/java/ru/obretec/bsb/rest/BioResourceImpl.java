/*
 * Handles two biometric endpoints. abort publishes a BIODATA_REGISTER event carrying the
 * aborted-operation message for the caller's profile and always reports success. sendBioData
 * parses a JSON list of biometric sample descriptions and attaches the uploaded photo and optional
 * sound streams to the entries of matching modality. It then starts a BANK_SEND_BIO_DATA operation
 * in the process from the process_id cookie, and an EBS_SEND_BIO_DATA operation as well when three
 * conditions hold. The response content is the last operation started.
 */
package ru.obretec.bsb.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dao.AgreementRepository;
import ru.obretec.bsb.dto.BiometricData;
import ru.obretec.bsb.dto.BiometricDataList;
import ru.obretec.bsb.dto.SupportedModality;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventMessages;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.model.AgreementEntity;
import ru.obretec.bsb.model.AgreementTypeEnum;
import ru.obretec.bsb.model.ClientEntity;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.bsb.model.ProfileEntity;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.operation.ProcessProcessor;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.ClientService;
import ru.obretec.bsb.service.ProfileService;
import ru.obretec.bsb.utils.SessionUtils;

@Component
@Deprecated
@Path("/v1/orders/bio")
@RolesAllowed({"ROLE_RA_EBS", "ROLE_BIOMETRICS"})
public class BioResourceImpl {
    @Context
    private SecurityContext securityContext;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private ClientService clientService;
    @Autowired
    private ApplicationEventPublisher publisher;
    @Autowired
    private ProcessProcessor processProcessor;
    @Autowired
    private AgreementRepository agreementRepository;
    @Autowired
    private ProfileService profileService;

    @GET
    @Path("/abort")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public RestCommonResponse abort() {
        // abort takes the session from the security context, whereas sendBioData reads it through
        // SessionUtils.getCurrentSession.
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ClientEntity clientEntity = clientService.getById(sessionEntity.getClientId());
        // The profile id is used twice: as a string for objectId and as its own value for
        // profileId.
        EventContainer eventContainer = EventContainer.builder()
                .objectId(String.valueOf(clientEntity.getProfileId()))
                .objectTitle("Профиль")
                .profileId(clientEntity.getProfileId())
                .result(true)
                .message(EventMessages.ABORTED_OPERATION_MESSAGE.getTitle())
                .session(sessionEntity)
                .type(EventType.BIODATA_REGISTER)
                .build();
        publisher.publishEvent(eventContainer);
        return RestCommonResponse.builder()
                .result(true)
                .build();
    }

    @POST
    @Path("/send")
    @Consumes({"multipart/form-data"})
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(tags = "ebs", summary = "Метод отправки биометрических образцов в ЕБС. " +
            "Фронт передает склееные звуковые дорожки с информацией по времени начала и окончания каждой")
    public RestCommonResponse sendBioData(@Multipart("photo") Attachment photo,
                                          @Multipart(value = "sound", required = false) Attachment sound,
                                          @Multipart("request") String request,
                                          @CookieParam("process_id") Long processId) throws IOException {
        // The request part must be a JSON array of BiometricData. Malformed JSON makes Jackson
        // throw, and the exception propagates out through the declared IOException.
        List<BiometricData> data = objectMapper.readValue(request, new TypeReference<List<BiometricData>>() {
        });

        // One stream is opened and handed to every PHOTO entry. Each of those entries still gets
        // its own random attachment id and the photo part's content type, while entries of other
        // modalities are left untouched.
        InputStream photoIs = photo.getDataHandler().getInputStream();
        data.stream().filter(m -> m.getModality() == SupportedModality.PHOTO)
                .forEach(m -> {
                    m.setData(photoIs);
                    m.setAttachmentId(UUID.randomUUID());
                    m.setContentType(photo.getContentType().toString());
                });

        // The sound part is optional. Without it, SOUND entries described in the JSON receive no
        // stream, attachment id or content type.
        if (sound != null) {
            InputStream soundIs = sound.getDataHandler().getInputStream();
            data.stream().filter(m -> m.getModality() == SupportedModality.SOUND)
                    .forEach(m -> {
                        m.setData(soundIs);
                        m.setAttachmentId(UUID.randomUUID());
                        m.setContentType(sound.getContentType().toString());
                    });
        }

        SessionEntity session = SessionUtils.getCurrentSession();
        ProfileEntity profileEntity = profileService.getByClientId(session.getClientId());
        // Only the agreement types are kept, and they are used solely for the EBS check below.
        List<AgreementEntity> agreementEntities = agreementRepository.getAgreementsByProfile(profileEntity.getId());
        List<AgreementTypeEnum> agreementTypes = agreementEntities.stream()
                .map(AgreementEntity::getType)
                .collect(Collectors.toList());
        BiometricDataList payload = BiometricDataList.builder().data(data).build();


        // The bank operation is always started first. Its entity is what gets returned unless the
        // EBS operation below replaces it.
        OperationEntity operationEntity = processProcessor.startOperation(processId, OperationTypeEnum.BANK_SEND_BIO_DATA, payload);
        // All three conditions must hold: the profile has an EBS agreement, the JSON contains a
        // SOUND entry (whether or not a sound part was uploaded), and the operator has
        // ROLE_RA_EBS. Example: an operator holding only ROLE_BIOMETRICS with an EBS agreement and
        // sound gets only the bank operation.
        if (agreementTypes.contains(AgreementTypeEnum.EBS) &&
                payload.getData().stream().anyMatch(x -> x.getModality() == SupportedModality.SOUND) &&
                session.getOperator().getRoles().contains("ROLE_RA_EBS")) {
            operationEntity = processProcessor.startOperation(processId, OperationTypeEnum.EBS_SEND_BIO_DATA, payload);
        }
        // result is always true here, so the outcome of the operations can only be read from the
        // returned entity.
        return RestCommonResponse.builder()
                .result(true)
                .content(operationEntity)
                .build();
    }
}
