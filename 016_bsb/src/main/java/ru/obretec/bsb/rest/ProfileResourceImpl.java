/*
 * Serves the REST endpoints under /v1/orders/client for bank clients' biometric profiles: client
 * data, operation and event history, stored images, lock/unlock, deactivation, creation
 * confirmation, profile search and the list of profile types. Most methods start by casting the
 * request's security principal to SessionEntity, which carries the caller's client id and operator
 * roles. Self-service callers are limited to the profile tied to their session's client. Callers
 * with ROLE_ADMIN, ROLE_AUDITOR, ROLE_ANALYTICS or ROLE_CONTROLLER may name any profile. Lookups
 * and changes go to the injected services. Audit records are sent as EventContainer objects
 * through the Spring event publisher.
 */
package ru.obretec.bsb.rest;

import java.io.InputStream;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.auth.SupportedRoles;
import ru.obretec.bsb.dto.ProfileSearchRequest;
import ru.obretec.bsb.dto.SearchEventRequest;
import ru.obretec.bsb.dto.SearchOperationRequest;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.event.attributes.Attributes;
import ru.obretec.bsb.event.attributes.ChangedValue;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.AuthErrorCode;
import ru.obretec.bsb.model.ClientEntity;
import ru.obretec.bsb.model.EventEntity;
import ru.obretec.bsb.model.FileEntity;
import ru.obretec.bsb.model.FileTypeEnum;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationStatusEnum;
import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.bsb.model.ProfileEntity;
import ru.obretec.bsb.model.ProfileStatusEnum;
import ru.obretec.bsb.model.ProfileTypeEnum;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SystemStatusEnum;
import ru.obretec.bsb.operation.ProcessProcessor;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.BioFileStorage;
import ru.obretec.bsb.service.ClientService;
import ru.obretec.bsb.service.EventService;
import ru.obretec.bsb.service.FileService;
import ru.obretec.bsb.service.OperationService;
import ru.obretec.bsb.service.ProfileService;

@Component
@Path("/v1/orders/client")
public class ProfileResourceImpl {

    private static final Logger log = LoggerFactory.getLogger(ProfileResourceImpl.class);

    /**
     * Injected by JAX-RS for the current request. Methods cast its principal to SessionEntity, so
     * any other principal type fails with a ClassCastException.
     */
    @Context
    private SecurityContext securityContext;

    @Autowired
    private FileService fileService;

    /**
     * The qualifier selects the storage bean named "bioFileStorage". It returns file content as a
     * stream for a file's external UUID.
     */
    @Autowired
    @Qualifier("bioFileStorage")
    private BioFileStorage bioFileStorage;

    @Autowired
    private ClientService clientService;

    @Autowired
    private EventService eventService;

    @Autowired
    private OperationService operationService;

    @Autowired
    private ProfileService profileService;

    /**
     * Sends the audit EventContainer objects built by profileView, lock and profileSearch.
     */
    @Autowired
    private ApplicationEventPublisher publisher;

    /**
     * Used only by deactivate, to start a PROFILE_DEACTIVATION operation for the process named in
     * the request cookie.
     */
    @Autowired
    private ProcessProcessor processProcessor;

    /**
     * Takes no id and returns the client bound to the caller's session, so a self-service caller
     * can only read their own record here.
     */
    @GET
    @Path("/info")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Получение данных клиента банка")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_BIOMETRICS", "ROLE_RA_EBS", "ROLE_RA_ESIA"})
    public RestCommonResponse getClientData() {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ClientEntity clientEntity = clientService.getById(sessionEntity.getClientId());
        return RestCommonResponse.builder()
                .result(true)
                .content(clientEntity)
                .build();
    }

    /**
     * The path accepts an optional slash followed by a digits-only client id. The response is
     * always a bare success with no content. A PROFILE_VIEW audit event is published only when
     * SupportedRoles judges the operator's roles privileged for viewing profiles.
     */
    @GET
    @Path("/view{slash : /?}{clientId : \\d*}")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Событие просмотра профиля")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_BIOMETRICS", "ROLE_RA_EBS", "ROLE_AUDITOR", "ROLE_ADMIN",
            "ROLE_ANALYTICS", "ROLE_CONTROLLER", "ROLE_RA_ESIA"})
    public RestCommonResponse profileView(@PathParam("clientId") Long clientId) {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        if (SupportedRoles.isPrivilegedRoleForViewProfile(sessionEntity.getOperator().getRoles())) {
            // The event's objectId and profileId both come from the client's profile id, so the
            // audit entry names the profile rather than the client.
            ClientEntity clientEntity = clientService.getById(clientId);
            publisher.publishEvent(
                    EventContainer.builder()
                            .result(true)
                            .type(EventType.PROFILE_VIEW)
                            .session(sessionEntity)
                            .objectId(clientEntity.getProfileId().toString())
                            .objectTitle("Профиль")
                            .profileId(clientEntity.getProfileId())
                            .build()
            );
        }

        return RestCommonResponse.builder()
                .result(true)
                .build();

    }

    /**
     * Returns client data either for the session's own client or for an explicit id. An explicit
     * id belonging to someone else is allowed only for the four oversight roles.
     */
    @GET
    @Path("/info{slash : /?}{clientId : \\d*}")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Получение данных клиента банка")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_BIOMETRICS", "ROLE_RA_EBS", "ROLE_RA_ESIA", "ROLE_AUDITOR", "ROLE_ADMIN", "ROLE_ANALYTICS", "ROLE_CONTROLLER"})
    public RestCommonResponse getClientData(@PathParam("clientId") Long clientId) {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ClientEntity clientEntity;
        // Own-data shortcut: a caller with a self-service role who passes no id gets the session's
        // client. Every other case falls through to the explicit-id branch.
        if (
                (sessionEntity.getOperator().getRoles().contains("ROLE_BIOMETRICS")
                        || sessionEntity.getOperator().getRoles().contains("ROLE_RA_EBS")
                        || sessionEntity.getOperator().getRoles().contains("ROLE_RA_ESIA"))
                        && clientId == null
        ) {
            clientEntity = clientService.getById(sessionEntity.getClientId());
        } else {
            // Short-circuit order matters here: clientId.equals is reached only when the caller
            // holds none of the oversight roles. Example: a ROLE_RA_EBS session for client 42
            // asking for 43 is rejected. An auditor asking for 43 passes.
            if (!(securityContext.isUserInRole("ROLE_ADMIN")
                    || securityContext.isUserInRole("ROLE_AUDITOR")
                    || securityContext.isUserInRole("ROLE_ANALYTICS")
                    || securityContext.isUserInRole("ROLE_CONTROLLER"))
                    && !clientId.equals(sessionEntity.getClientId())) {
                log.error("Unauthorized access client data");
                throw new ApplicationException(AuthErrorCode.UNAUTHORIZED_ACCESS);
            }
            clientEntity = clientService.getById(clientId);
        }
        return RestCommonResponse.builder()
                .result(true)
                .content(clientEntity)
                .build();
    }

    /**
     * Lists finished operations of one profile. Filters the caller sends are partly overwritten:
     * the type set, status and profile id always come from this method.
     */
    @POST
    @Path("/{profileId}/operations")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Получение истории операция с профилем")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_BIOMETRICS", "ROLE_RA_EBS", "ROLE_RA_ESIA", "ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_CONTROLLER", "ROLE_ANALYTICS"})
    public RestCommonResponse<List<OperationEntity>> operations(
            @PathParam("profileId") Long profileId,
            SearchOperationRequest request
    ) {
        // A missing JSON body yields null, so an empty request is created and the setters below
        // always have a target.
        if (request == null) {
            request = new SearchOperationRequest();
        }

        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        // The session's profile is loaded for every caller, but its id is compared with the path
        // only for callers without an oversight role.
        ProfileEntity profileEntity = profileService.getByClientId(sessionEntity.getClientId());

        // Replaces any caller-supplied types with these three operation types, so other operation
        // kinds can't be listed through this endpoint.
        request.setTypes(new OperationTypeEnum[]{
                OperationTypeEnum.EBS_SEND_BIO_DATA,
                OperationTypeEnum.VERIFICATION,
                OperationTypeEnum.BANK_SEND_BIO_DATA
        });

        if (!(securityContext.isUserInRole("ROLE_ADMIN")
                || securityContext.isUserInRole("ROLE_AUDITOR")
                || securityContext.isUserInRole("ROLE_ANALYTICS")
                || securityContext.isUserInRole("ROLE_CONTROLLER"))) {

            Long subjectProfileId = profileEntity.getId();
            if (!subjectProfileId.equals(profileId)) {
                log.error("Unauthorized access profile events");
                throw new ApplicationException(AuthErrorCode.UNAUTHORIZED_ACCESS);
            }

            // Self-service callers get only operations whose result flag is true. Oversight
            // callers see both outcomes.
            request.setResult(true);
        }

        // Set after the role check, so the search always runs on the path's profile id, which the
        // check above has validated for self-service callers.
        request.setProfileId(profileId);
        request.setStatus(OperationStatusEnum.FINISHED);

        List<OperationEntity> operations = operationService.list(request);
        return RestCommonResponse.<List<OperationEntity>> builder()
                .result(true)
                .content(operations)
                .build();
    }



    /**
     * Same access rule as operations: self-service callers may read only their own profile. Unlike
     * operations, no result filter is added for them.
     */
    @POST
    @Path("/{profileId}/events")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Получение истории событий по профилю")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_BIOMETRICS", "ROLE_RA_EBS", "ROLE_RA_ESIA", "ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_ANALYTICS", "ROLE_CONTROLLER"})
    public RestCommonResponse<List<EventEntity>> events(
            @PathParam("profileId") Long profileId,
            SearchEventRequest request
    ) {
        if (request == null) {
            request = new SearchEventRequest();
        }

        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ProfileEntity profileEntity = profileService.getByClientId(sessionEntity.getClientId());

        if (!(securityContext.isUserInRole("ROLE_ADMIN")
                || securityContext.isUserInRole("ROLE_AUDITOR")
                || securityContext.isUserInRole("ROLE_ANALYTICS")
                || securityContext.isUserInRole("ROLE_CONTROLLER"))) {

            Long subjectProfileId = profileEntity.getId();
            if (!subjectProfileId.equals(profileId)) {
                log.error("Unauthorized access profile events");
                throw new ApplicationException(AuthErrorCode.UNAUTHORIZED_ACCESS);
            }
        }

        request.setProfileId(profileId);
        // Overwrites any caller-supplied event types with this fixed set of seven. Other types,
        // such as PROFILE_SEARCH events, are never returned here.
        request.setTypes(new EventType[]{
                EventType.PROFILE_REGISTER,
                EventType.PROFILE_VIEW,
                EventType.BIODATA_REGISTER,
                EventType.UPDATE_BKSH,
                EventType.VERIFICATION,
                EventType.PROFILE_STATUS_CHANGED,
                EventType.AGREEMENT_RECEIVED
        });
        List<EventEntity> operations = eventService.list(request);
        return RestCommonResponse.<List<EventEntity>> builder()
                .result(true)
                .content(operations)
                .build();
    }

    /**
     * Has no role restriction. It returns the whole session principal as content, including
     * operator data and the client id if set.
     */
    @GET
    @Path("/session")
    @io.swagger.v3.oas.annotations.Operation(
            tags = "profile",
            summary = "Получение сессионных данных",
            description = "Метод, поторый должен вызываться при инициализации фронтовой части приложения. Возвращает данные опрератора и клиента, если есть"
    )
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    public RestCommonResponse getProfile() {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        return RestCommonResponse.builder()
                .result(true)
                .content(sessionEntity)
                .build();
    }

    /**
     * Returns the caller's own photo: takes the first PHOTO among the profile's actual files. If
     * none is found, it streams the bundled classpath resource /anonymous.png instead.
     */
    @GET
    @Path("image")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Получение изображения пользователя")
    @Produces({"image/jpeg"})
    @RolesAllowed({"ROLE_BIOMETRICS", "ROLE_RA_EBS", "ROLE_RA_ESIA"})
    public InputStream getProfileImage() {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ProfileEntity profileEntity = profileService.getByClientId(sessionEntity.getClientId());
        List<FileEntity> files = fileService.getActualFile(profileEntity.getId());
        Optional<FileEntity> photo = files.stream()
                .filter(f -> f.getType() == FileTypeEnum.PHOTO)
                .findFirst();

        if (photo.isPresent()) {
            // The stored file is located by its external id, not by the database entity id.
            return bioFileStorage.get(photo.get().getExtId());
        } else {
            return this.getClass().getResourceAsStream("/anonymous.png");
        }
    }

    /**
     * Streams any stored file by external id. The file's metadata is loaded first, because its
     * owner profile drives the access check and its content type becomes the response header.
     */
    @GET
    @Path("image/{extId}")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Получение изображения по его ID в хранилище")
    @RolesAllowed(
            {
                    "ROLE_BIOMETRICS",
                    "ROLE_RA_EBS",
                    "ROLE_RA_ESIA",
                    "ROLE_ADMIN",
                    "ROLE_AUDITOR",
                    "ROLE_ANALYTICS",
                    "ROLE_CONTROLLER"
            }
    )
    public Response getImageById(@PathParam("extId") UUID extId) {
        FileEntity fileEntity = fileService.getByExtId(extId);

        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ProfileEntity profileEntity = profileService.getByClientId(sessionEntity.getClientId());

        // For self-service callers, the file's owning profile must equal the profile of the
        // session's client. Oversight roles skip the ownership check.
        if (!(
                securityContext.isUserInRole("ROLE_ADMIN")
                        || securityContext.isUserInRole("ROLE_AUDITOR")
                        || securityContext.isUserInRole("ROLE_ANALYTICS")
                        || securityContext.isUserInRole("ROLE_CONTROLLER")
        )) {

            Long subjectProfileId = profileEntity.getId();
            if (!subjectProfileId.equals(fileEntity.getProfileId())) {
                log.error("Unauthorized access bio files");
                throw new ApplicationException(AuthErrorCode.UNAUTHORIZED_ACCESS);
            }
        }

        return Response.ok(bioFileStorage.get(extId))
                .header("content-type", fileEntity.getContentType())
                .build();
    }

    /**
     * Available only to ROLE_CONTROLLER. The profile is taken from the path client id, not the
     * session. lock=true sets status A and clears deactivated; lock=false sets status B and stamps
     * deactivated with the current time.
     */
    @GET
    @Path("/lock{slash : /?}{clientId : \\d*}")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Метод блокирования/разблокирования профиля")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_CONTROLLER"})
    public RestCommonResponse lock(
            @QueryParam("lock") boolean lock,
            @PathParam("clientId") Long clientId
    ) {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ProfileEntity profileEntity = profileService.getByClientId(clientId);

        if (lock) {
            // Only when lock is true and the current status is B or H is the context flag
            // unlockedByController stored. Example: status B with lock=true stores the flag, then
            // moves to A. Status A with lock=true stores nothing.
            if (profileEntity.getStatus() == ProfileStatusEnum.B
                    || profileEntity.getStatus() == ProfileStatusEnum.H) {

                profileService.putIntoContext(
                        profileEntity.getId(),
                        new HashMap<String, Object>() {{
                            put("unlockedByController", true);
                        }}
                );
            }
        }

        // Captured before the status is overwritten, so the audit change can show the old and new
        // status titles.
        ProfileStatusEnum lastStatus = profileEntity.getStatus();
        profileEntity.setStatus(lock ? ProfileStatusEnum.A : ProfileStatusEnum.B);
        profileEntity.setDeactivated(lock ? null : OffsetDateTime.now());
        // lockedUntil is cleared in both directions, so no time-based lock survives this call.
        profileEntity.setLockedUntil(null);

        // The event is built before saving, so the same container can be published with either
        // outcome below.
        EventContainer eventContainer = EventContainer.builder()
                .session(sessionEntity)
                .objectId(profileEntity.getId().toString())
                .objectTitle("Профиль")
                .profileId(profileEntity.getId())
                .type(EventType.PROFILE_STATUS_CHANGED)
                .attributes(Attributes.builder()
                        .changes(new HashMap<String, ChangedValue>() {{
                            // The change entry reads profileEntity after setStatus, so newValue is
                            // the title of A or B as chosen by the lock flag.
                            put(
                                    "Статус профиля",
                                    ChangedValue.builder()
                                            .newValue(profileEntity.getStatus().getTitle())
                                            .oldValue(lastStatus.getTitle())
                                            .build()
                            );
                        }})
                        .build()
                )
                .build();
        // An audit event is published whether activate succeeds or throws. On failure it carries
        // result false and the exception message, and the exception is then rethrown to the
        // caller.
        try {
            profileService.activate(profileEntity);
            eventContainer.setResult(true);
            publisher.publishEvent(eventContainer);
            return RestCommonResponse.builder()
                    .result(true)
                    .content(profileEntity)
                    .build();
        } catch (Exception e) {
            eventContainer.setResult(false);
            eventContainer.setMessage(e.getMessage());
            publisher.publishEvent(eventContainer);
            throw e;
        }
    }

    /**
     * Does not change the profile directly. It starts a PROFILE_DEACTIVATION operation for the
     * process id read from the process_id cookie and returns the operation entity.
     */
    @GET
    @Path("/activate{slash : /?}{clientId : \\d*}")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Метод деактивации профиля")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_BIOMETRICS", "ROLE_RA_EBS", "ROLE_RA_ESIA"})
    public RestCommonResponse deactivate(
            @PathParam("clientId") Long clientId,
            @CookieParam("process_id") Long processId
    ) {
        OperationEntity operation = processProcessor.startOperation(
                processId,
                OperationTypeEnum.PROFILE_DEACTIVATION,
                null
        );

        return RestCommonResponse.builder()
                .result(true)
                .content(operation)
                .build();
    }

    /**
     * Confirms creation by setting the system status of the caller's own profile to A. The content
     * is whatever updateSysStatus returns.
     */
    @GET
    @Path("/confirm-create")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Метод подтверждения создания профиля")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_BIOMETRICS", "ROLE_RA_EBS", "ROLE_RA_ESIA"})
    public RestCommonResponse create() {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ProfileEntity profileEntity = profileService.getByClientId(sessionEntity.getClientId());
        return RestCommonResponse.builder()
                .result(true)
                .content(profileService.updateSysStatus(profileEntity.getId(), SystemStatusEnum.A))
                .build();
    }

    /**
     * Searches profiles for the oversight roles only. A PROFILE_SEARCH audit event is published
     * only for page 0, so paging through one search's results records it once.
     */
    @POST
    @Path("/profile-search")
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Метод поиска биометрического профиля")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_ANALYTICS", "ROLE_CONTROLLER"})
    public RestCommonResponse<List<ProfileEntity>> profileSearch(ProfileSearchRequest request) {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        EventContainer event;
        if (request.getPage() == 0) {
            HashMap<String, Object> attributes = new HashMap<>();

            // Only filters that were supplied become audit attributes. Dates are written in ISO
            // date-time form and status as its title.
            if (request.getSearchText() != null) {
                attributes.put("query", request.getSearchText());
            }
            if (request.getStartDate() != null) {
                attributes.put("start_date", request.getStartDate().format(DateTimeFormatter.ISO_DATE_TIME));
            }
            if (request.getEndDate() != null) {
                attributes.put("end_date", request.getEndDate().format(DateTimeFormatter.ISO_DATE_TIME));
            }
            if (request.getStatus() != null) {
                attributes.put("status", request.getStatus().getTitle());
            }

            // Without an id filter, the event's objectId is a dash rather than null.
            String objectId = "—";
            if (request.getId() != null) {
                objectId = String.valueOf(request.getId());
            }

            event = EventContainer.builder()
                    .result(true)
                    .objectTitle("Профиль")
                    .objectId(objectId)
                    .type(EventType.PROFILE_SEARCH)
                    .session(sessionEntity)
                    .build();

            // Attributes are attached only when at least one filter was given. Example: page 0
            // with just search text "abc" records {query=abc}; page 0 with no filters records an
            // event with no attributes.
            if (!attributes.isEmpty()) {
                event.setAttributes(Attributes.builder()
                        .attributes(attributes)
                        .build());
            }
            publisher.publishEvent(event);
        }

        // The search runs for every page, whether or not an event was published.
        return RestCommonResponse.<List<ProfileEntity>> builder()
                .result(true)
                .content(profileService.search(request))
                .build();
    }

    /**
     * Has no role restriction. It returns every ProfileTypeEnum constant.
     */
    @GET
    @Path("/types")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    @io.swagger.v3.oas.annotations.Operation(tags = "profile", summary = "Метод получения списка типов профилей")
    public RestCommonResponse<List<ProfileTypeEnum>> getTypes() {
        // Sorted by title, ignoring case, so the response order doesn't depend on the enum's
        // declaration order.
        List<ProfileTypeEnum> types = Arrays.stream(ProfileTypeEnum.values())
                .sorted(Comparator.comparing(p -> p.getTitle(), String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());
        return RestCommonResponse.<List<ProfileTypeEnum>>builder()
                .result(true)
                .content(types)
                .build();
    }
}
