/*
 * Serves the REST endpoints that start, run and abort processes and their operations for the
 * caller's session, under the roles named on each method. Most handlers read the caller's
 * SessionEntity, either from the security context or from SessionUtils, and compare its id with
 * the session id stored on the process or operation before changing it. Request bodies are turned
 * into the payload class declared by the operation type, checked with Bean Validation and passed
 * to ProcessProcessor, which starts, runs or aborts the work. Multipart requests also attach
 * uploaded photo and sound streams to the payload before it runs. Every normal reply is a
 * RestCommonResponse with result set to true.
 */
package ru.obretec.bsb.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.security.RolesAllowed;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;
import javax.validation.groups.Default;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.AgreementRequest;
import ru.obretec.bsb.dto.BiometricDataList;
import ru.obretec.bsb.dto.SupportedModality;
import ru.obretec.bsb.dto.VerificationOperationPayload;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventMessages;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CommonErrorCode;
import ru.obretec.bsb.exceptions.errors.ProcessErrorCode;
import ru.obretec.bsb.model.AgreementEntity;
import ru.obretec.bsb.model.AgreementTypeEnum;
import ru.obretec.bsb.model.ClientEntity;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationStatusEnum;
import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.bsb.model.ProcessEntity;
import ru.obretec.bsb.model.ProfileEntity;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SystemStatusEnum;
import ru.obretec.bsb.operation.ProcessProcessor;
import ru.obretec.bsb.operation.ProcessTypeEnum;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.AgreementService;
import ru.obretec.bsb.service.ClientService;
import ru.obretec.bsb.service.OperationService;
import ru.obretec.bsb.service.ProcessService;
import ru.obretec.bsb.service.ProfileService;
import ru.obretec.bsb.utils.SessionUtils;

/**
 * Контроллер процесса
 */
@Component
@Path("/v1/orders/process")
public class ProcessResourceImpl {

    private static final Logger log = LoggerFactory.getLogger(ProcessResourceImpl.class);

    @Autowired
    private ProcessProcessor processProcessor;

    /**
     * Filled by the JAX-RS runtime rather than Spring; the handlers cast its user principal to
     * SessionEntity, so they expect the authenticated principal to be that type.
     */
    @Context
    private SecurityContext securityContext;

    @Autowired
    private ProcessService processService;

    @Autowired
    private ClientService clientService;

    @Autowired
    private ApplicationEventPublisher publisher;

    @Autowired
    private OperationService operationService;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private ProfileService profileService;

    @Autowired
    private AgreementService agreementService;

    @GET
    @Path("/types")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({ "ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_SECURITY" })
    @Operation(tags = "process", summary = "Метод получения списка типов процесса")
    public RestCommonResponse<List<ProcessTypeEnum>> getTypes() {
        // Only types whose visible flag is set are returned, ordered by title ignoring case, so
        // titles "beta" and "Alpha" come back as "Alpha", "beta".
        List<ProcessTypeEnum> types = Arrays.stream(ProcessTypeEnum.values())
                .filter(s -> s.getVisible())
                .sorted(Comparator.comparing(ProcessTypeEnum::getTitle, String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());
        return RestCommonResponse.<List<ProcessTypeEnum>>builder()
                .result(true)
                .content(types)
                .build();
    }

    /**
     * Метод принудительного завершения операции
     * @param operationId
     * @return
     */
    @POST
    @Path("/abortOperation/{operationId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({ "ROLE_BIOMETRICS", "ROLE_RA_ESIA", "ROLE_RA_EBS" })
    @Operation(tags = "process", summary = "Метод старта выполнения операции")
    public RestCommonResponse<OperationEntity> abortOperation(@PathParam("operationId") Long operationId) {
        // Loads the operation first so that its session id can be compared with the caller's
        // session id before anything is published or aborted.
        OperationEntity operationEntity = operationService.getById(operationId);
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        // A caller may only abort operations created in its own session; any other session id is
        // rejected as a flow violation.
        if (!sessionEntity.getId().equals(operationEntity.getSessionId())) {
            throw new ApplicationException(ProcessErrorCode.FLOW_VIOLATION);
        }
        // The client of the session supplies the profile id, which is used both as the event's
        // object id and as its profile id.
        ClientEntity clientEntity = clientService.getById(sessionEntity.getClientId());

        // The event records the abort against the client's profile and carries the operation and
        // session, using the ESIA_SEARCH_REQUEST event type.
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
        // The event is published before the processor aborts the operation, so it carries the
        // operation entity as it was loaded.
        publisher.publishEvent(eventContainer);
        // The response carries the entity that the processor returns, not the one that was loaded.
        operationEntity = processProcessor.abortOperation(operationEntity);
        return RestCommonResponse.<OperationEntity>builder()
                .result(true)
                .content(operationEntity)
                .build();
    }

    /**
     * Метод старта процесса
     *
     * @param processCode тип процесса
     * @return
     */
    @POST
    @Path("/start/{code}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({ "ROLE_BIOMETRICS", "ROLE_RA_ESIA", "ROLE_RA_EBS" })
    @Operation(tags = "process", summary = "Метод старта процесса")
    public RestCommonResponse start(@PathParam("code") ProcessTypeEnum processCode,
                                           @QueryParam("confirm") boolean confirm,
                                           @QueryParam("isActivation") boolean isActivation,
                                           @Context HttpServletResponse response) {
        // Looks up the processes the service reports as active for this session, so that a new
        // start can be refused or allowed to replace them.
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        List<ProcessEntity> activeProcesses = processService.getActiveProcesses(sessionEntity);
        if (activeProcesses.size() > 0) {
            // Without confirm, nothing is aborted or started: the reply has HTTP status 412 while
            // result stays true and the content echoes the requested process code. The client can
            // then repeat the call with confirm=true, for example POST /start/X?confirm=true.
            if (!confirm) {
                response.setStatus(Response.Status.PRECONDITION_FAILED.getStatusCode());
                return RestCommonResponse.builder()
                        .result(true)
                        .content(processCode)
                        .build();
            } else {
                // With confirm set, every active process is aborted one by one before the new one
                // starts, so the session ends up with only the new process among those listed.
                activeProcesses.stream().forEach(p -> processProcessor.abortProcess(p));
            }
        }
        // The isActivation flag is passed to the processor unchanged; when no process is active,
        // confirm has no effect.
        ProcessEntity processEntity = processProcessor.startProcess(processCode, isActivation);
        return RestCommonResponse.builder()
                .result(true)
                .content(processEntity)
                .build();
    }

    /**
     * получение списка операций
     *
     * @param procesId идентификатор процесса
     * @return
     */
    @GET
    @Path("/{processId}/operations")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({ "ROLE_BIOMETRICS", "ROLE_RA_ESIA", "ROLE_RA_EBS" })
    @Operation(tags = "process", summary = "Метод получения операций в процессе")
    public RestCommonResponse<List<OperationEntity>> getOperations(@PathParam("processId") Long procesId) {
        // Delegates directly to the operation service, which returns the operations stored for the
        // given process id.
        return RestCommonResponse.<List<OperationEntity>>builder()
                .result(true)
                .content(operationService.getProcessOperations(procesId))
                .build();
    }

    /**
     * завершение процесса
     *
     * @param processId идентификатор процесса
     * @return
     */
    @POST
    @Path("/abort/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({ "ROLE_BIOMETRICS", "ROLE_RA_ESIA", "ROLE_RA_EBS" })
    @Operation(tags = "process", summary = "Метод завершения процесса")
    public RestCommonResponse abort(@PathParam("id") Long processId,
                                    @Context HttpServletResponse response) {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ProcessEntity processEntity = processService.getById(processId);

        // Same ownership rule as for operations: the process must belong to the caller's session,
        // otherwise FLOW_VIOLATION is thrown and nothing is aborted.
        if (!sessionEntity.getId().equals(processEntity.getSessionId())) {
            throw new ApplicationException(ProcessErrorCode.FLOW_VIOLATION);
        }

        // Aborts by id, while start passes whole entities to the processor; the reply carries no
        // content.
        processProcessor.abortProcess(processId);
        return RestCommonResponse.builder()
                .result(true)
                .content(null)
                .build();
    }

    /**
     * Метод старта операции в рамках процесса
     *
     * @param processId идентификатор процесса
     * @param operationType тип операции
     * @return
     */
    @GET
    @Path("/{processId}/startOperation/{operationType}")
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({ "ROLE_RA_EBS", "ROLE_RA_ESIA", "ROLE_BIOMETRICS" })
    @Operation(tags = "process", summary = "Метод старта операции")
    public RestCommonResponse<OperationEntity> startOperation(@PathParam("processId") Long processId,
                                                              @PathParam("operationType") OperationTypeEnum operationType) {


        // The GET form never has a body, so the operation always starts with a null payload.
        OperationEntity operationEntity = processProcessor.startOperation(processId, operationType, null);
        return RestCommonResponse.<OperationEntity>builder()
                .result(true)
                .content(operationEntity)
                .build();
    }

    /**
     * Метод старта операции в рамках процесса
     *
     * @param postBody полезная нагрузка
     * @param processId идентификатор процесса
     * @param operationType тип операции
     * @return
     */
    @POST
    @Path("/{processId}/startOperation/{operationType}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({ "ROLE_RA_EBS", "ROLE_RA_ESIA", "ROLE_BIOMETRICS" })
    @Operation(tags = "process", summary = "Метод старта операции")
    public RestCommonResponse<OperationEntity> startOperation(byte[] postBody,
                                                              @PathParam("processId") Long processId,
                                                              @PathParam("operationType") OperationTypeEnum operationType) {

        // Stays null when the body is empty, which skips both parsing and validation below and
        // starts the operation the same way as the GET form.
        Object payload = null;
        // The operation type decides which class the JSON body is bound to.
        Class payloadClass = operationType.getPayloadClass();

        if (postBody.length > 0) {
            try {
                // Jackson binds the raw bytes to the payload class; unreadable or mismatched JSON
                // surfaces as an IOException and becomes INTERNAL_ERROR.
                payload = objectMapper.readValue(postBody, payloadClass);
                // Only AgreementRequest payloads are normalised, before validation, so the
                // filled-in dates and statuses are what the validator sees.
                if (payloadClass == AgreementRequest.class) {
                    ((AgreementRequest) payload).getAgreements().forEach(el -> {
                        // A missing agreement date defaults to the time the request is handled.
                        if (el.getAgreeDate() == null) {
                            el.setAgreeDate(OffsetDateTime.now());
                        }
                        // удалённое согласие регистрируется заново как активное
                        if (el.getSysStatus() == SystemStatusEnum.D) {
                            // For a status of D the date is overwritten with now even if the
                            // client sent one, and the status is set to A.
                            el.setAgreeDate(OffsetDateTime.now());
                            el.setSysStatus(SystemStatusEnum.A);
                        }
                    });
                }
            } catch (IOException e) {
                throw new ApplicationException(CommonErrorCode.INTERNAL_ERROR, e);
            }
        }

        // A validator factory is built on every call; with a null payload the empty set is used,
        // so no constraint check runs.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<Object>> constraintViolations = payload == null ? Collections.emptySet()
                : validator.validate(payload, Default.class);
        // Any violation of the Default group stops the request before an operation is created, and
        // the violations are thrown as a ConstraintViolationException.
        if (!constraintViolations.isEmpty()) {
            throw new ConstraintViolationException(constraintViolations);
        }

        // The parsed object, not the raw bytes, is handed to the processor.
        OperationEntity operationEntity = processProcessor.startOperation(processId, operationType, payload);
        return RestCommonResponse.<OperationEntity>builder()
                .result(true)
                .content(operationEntity)
                .build();
    }

    /**
     * Метод старта выполнения операции
     *
     * @param payload полезная нагрузка
     * @param operationId идентификатор операции
     * @return
     */
    @POST
    @Path("/{processId}/executeOperation/{operationId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({ "ROLE_RA_EBS", "ROLE_RA_ESIA", "ROLE_BIOMETRICS" })
    @Operation(tags = "process", summary = "Метод старта выполнения операции")
    public RestCommonResponse<OperationEntity> executeOperation(String payload,
                                                                @PathParam("processId") Long processId,
                                                                @PathParam("operationId") Long operationId) {

        // Uses SessionUtils for the current session instead of the injected security context; the
        // operation must still belong to that session.
        OperationEntity operationEntity = operationService.getById(operationId);
        if (!SessionUtils.getCurrentSession().getId().equals(operationEntity.getSessionId())) {
            throw new ApplicationException(ProcessErrorCode.FLOW_VIOLATION);
        }
        // The payload class comes from the stored operation's type, so the path does not name the
        // type here.
        Class payloadClass = operationEntity.getType().getPayloadClass();
        Object payloadObject;

        try {
            // Unlike the byte-array start method, the body is always parsed here, so the request
            // needs a body that parses into the payload class.
            payloadObject = objectMapper.readValue(payload, payloadClass);
            if (payloadClass == AgreementRequest.class) {
                ((AgreementRequest) payloadObject).getAgreements().forEach(el -> {
                    if (el.getAgreeDate() == null) {
                        el.setAgreeDate(OffsetDateTime.now());
                    }
                    // удалённое согласие регистрируется заново как активное
                    if (el.getSysStatus() == SystemStatusEnum.D) {
                        el.setAgreeDate(OffsetDateTime.now());
                        el.setSysStatus(SystemStatusEnum.A);
                    }
                });
                // Only for AgreementRequest is the string rebuilt from the normalised object; for
                // any other type the original request text goes to the processor unchanged.
                payload = objectMapper.writeValueAsString(payloadObject);
            }
        } catch (IOException e) {
            throw new ApplicationException(CommonErrorCode.INTERNAL_ERROR, e);
        }

        // Validation runs on the parsed object, while the processor below receives the JSON
        // string.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<Object>> constraintViolations = validator.validate(payloadObject, Default.class);
        if (!constraintViolations.isEmpty()) {
            throw new ConstraintViolationException(constraintViolations);
        }

        // An operation with no stored payload is run in place with this payload.
        if (operationEntity.getPayload() == null) {
            operationEntity = processProcessor.execute(operationEntity, payload);
        } else {
            // у операции уже есть payload, поэтому запускается новая операция того же типа
            operationEntity = processProcessor.startOperation(operationEntity.getProcessId(), operationEntity.getType(), payload);
        }
        return RestCommonResponse.<OperationEntity>builder()
                .result(true)
                .content(operationEntity)
                .build();
    }

    /**
     * The multipart form of startOperation. It creates the operation with no payload and then
     * hands the same multipart body to the multipart executeOperation, so the reply is the result
     * of running it.
     */
    @POST
    @Path("/{processId}/startOperation/{operationType}")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({ "ROLE_RA_EBS", "ROLE_RA_ESIA", "ROLE_BIOMETRICS" })
    @Operation(tags = "process", summary = "Метод отправки биометрических образцов в ЕБС. Фронт передает склееные" +
            " звуковые дорожки с информацией по времени начала и окончания каждой")
    public RestCommonResponse<OperationEntity> startOperation(MultipartBody multipartBody,
                                                              @PathParam("processId") Long processId,
                                                              @PathParam("operationType") OperationTypeEnum operationType) throws IOException {
        // The new operation belongs to the current session, so the session check in
        // executeOperation accepts it.
        OperationEntity operationEntity = processProcessor.startOperation(processId, operationType, null);
        return executeOperation(multipartBody, processId, operationEntity.getId());
    }

    @POST
    @Path("/{processId}/executeOperation/{operationId}")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({ "ROLE_RA_EBS", "ROLE_RA_ESIA", "ROLE_BIOMETRICS" })
    @Operation(tags = "process", summary = "Метод отправки биометрических образцов в ЕБС. Фронт передает склееные" +
            " звуковые дорожки с информацией по времени начала и окончания каждой")
    public RestCommonResponse<OperationEntity> executeOperation(MultipartBody multipartBody,
                                                                @PathParam("processId") Long processId,
                                                                @PathParam("operationId") Long operationId) throws IOException {
        Object payload;

        // Same ownership rule as the JSON execute method: the operation's session id must match
        // the current session's.
        OperationEntity operationEntity = operationService.getById(operationId);
        if (!SessionUtils.getCurrentSession().getId().equals(operationEntity.getSessionId())) {
            throw new ApplicationException(ProcessErrorCode.FLOW_VIOLATION);
        }

        // The "request" part holds the JSON that is bound to the operation type's payload class;
        // binary parts are attached to it afterwards for some types.
        Attachment requestAttachment = multipartBody.getAttachment("request");
        payload = objectMapper.readValue((String) requestAttachment.getObject(String.class), operationEntity.getType().getPayloadClass());

        // Types other than the three named cases fall to default, which executes nothing; the
        // reply then carries the operation as it was loaded.
        switch (operationEntity.getType()) {
            case EBS_SEND_BIO_DATA:
            case BANK_SEND_BIO_DATA: {
                // The request JSON for these types is expected to be a BiometricDataList; it
                // describes the samples, and the uploaded parts supply their bytes.
                BiometricDataList data = (BiometricDataList) payload;
                // The photo part is read with no null check, unlike the sound part below.
                Attachment photoAttachment = multipartBody.getAttachment("photo");
                InputStream photoIs = photoAttachment.getDataHandler().getInputStream();
                data.getData().stream()
                        .filter(m -> m.getModality() == SupportedModality.PHOTO)
                        .forEach(m -> {
                            // Every PHOTO item gets the same stream object and the part's content
                            // type, and each gets its own random attachment id.
                            m.setData(photoIs);
                            m.setAttachmentId(UUID.randomUUID());
                            m.setContentType(photoAttachment.getContentType().toString());
                        });
                Attachment soundAttachment = multipartBody.getAttachment("sound");
                // The sound part is optional; when it is absent, SOUND items keep whatever data
                // the JSON gave them.
                if (soundAttachment != null) {
                    InputStream soundIs = soundAttachment.getDataHandler().getInputStream();
                    data.getData().stream()
                            .filter(m -> m.getModality() == SupportedModality.SOUND)
                            .forEach(m -> {
                                m.setData(soundIs);
                                m.setAttachmentId(UUID.randomUUID());
                                m.setContentType(soundAttachment.getContentType().toString());
                            });
                }

                // The agreements are read through the client's profile before execute runs; their
                // types are used only in the follow-up check below.
                SessionEntity session = SessionUtils.getCurrentSession();
                ProfileEntity profileEntity = profileService.getByClientId(session.getClientId());
                List<AgreementEntity> agreementEntities = agreementService.getAgreementsByProfile(profileEntity.getId());
                List<AgreementTypeEnum> agreementTypes = agreementEntities.stream()
                        .map(AgreementEntity::getType)
                        .collect(Collectors.toList());

                // The payload object with the attached streams is passed to the processor
                // directly, not as a JSON string.
                operationEntity = processProcessor.execute(operationEntity, payload);

                // при согласии ЕБС, звуковых образцах и роли ROLE_RA_EBS данные дополнительно отправляются в ЕБС
                if (OperationStatusEnum.FINISHED.equals(operationEntity.getStatus()) &&
                        agreementTypes.contains(AgreementTypeEnum.EBS) &&
                        data.getData().stream().anyMatch(x -> x.getModality() == SupportedModality.SOUND) &&
                        session.getOperator().getRoles().contains("ROLE_RA_EBS")) {
                    // The follow-up starts a new EBS_SEND_BIO_DATA operation in the path's process
                    // with the same payload object; its result replaces the response. This also
                    // applies when the operation just executed was itself EBS_SEND_BIO_DATA.
                    operationEntity = processProcessor.startOperation(processId, OperationTypeEnum.EBS_SEND_BIO_DATA, payload);
                }
            }
            break;
            case VERIFICATION: {
                // Only the signature and services are kept from the request JSON; the rest of the
                // payload is rebuilt below.
                VerificationOperationPayload verificationPayload = (VerificationOperationPayload) payload;
                Attachment attachment = multipartBody.getAttachment("photo");
                // The whole photo is read into memory because the verification payload stores
                // bytes, not a stream.
                byte[] photo = IOUtils.toByteArray(attachment.getDataHandler().getInputStream());
                String contentType = attachment.getContentType().toString();
                // A new payload object is built with the photo bytes, a random file id and the
                // part's content type, and it replaces the parsed one before execute.
                payload = VerificationOperationPayload.builder()
                        .file(photo)
                        .fileId(UUID.randomUUID())
                        .contentType(contentType)
                        .signature(verificationPayload.getSignature())
                        .services(verificationPayload.getServices())
                        .build();
                operationEntity = processProcessor.execute(operationEntity, payload);
            }
            break;
            default:
                break;
        }

        return RestCommonResponse.<OperationEntity>builder()
                .result(true)
                .content(operationEntity)
                .build();
    }
}
