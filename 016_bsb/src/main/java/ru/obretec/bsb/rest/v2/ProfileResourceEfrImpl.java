/*
 * Serves two GET endpoints under /v2/clients for operators of the supplier system (ЕФР): a client
 * profile summary with the access status of each visible process, and a watermarked thumbnail of
 * the client's stored photo. Both handlers read the bearer JWT through JWTAuthService and reject a
 * blank supplier session id. They then take the operator from the token's employee claim, check
 * its client_id claim against the configured mnemonic for SystemCodeEnum.efr, and create or
 * refresh a session keyed by the supplier session id. Once a session holds a profile, a request
 * for another CIF within it publishes a failed LOGIN event and throws. The photo handler also
 * publishes a SEND_PHOTO audit event carrying the MD5 of the image it sends.
 */
package ru.obretec.bsb.rest.v2;

import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.annotations.Operation;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.security.RolesAllowed;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.auth.OperatorPrincipal;
import ru.obretec.bsb.config.MnemonicsMappingConfig;
import ru.obretec.bsb.config.RoleMappingConfig;
import ru.obretec.bsb.dao.SessionRepository;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.event.attributes.Attributes;
import ru.obretec.bsb.event.qradar.QRadarPayload;
import ru.obretec.bsb.event.qradar.QRadarType;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.AuthErrorCode;
import ru.obretec.bsb.exceptions.errors.EFRErrorCode;
import ru.obretec.bsb.model.ClientEntity;
import ru.obretec.bsb.model.FileEntity;
import ru.obretec.bsb.model.FileTypeEnum;
import ru.obretec.bsb.model.JsonbType;
import ru.obretec.bsb.model.OperatorEntity;
import ru.obretec.bsb.model.ProcessAccessStatusEnum;
import ru.obretec.bsb.model.ProfileEntity;
import ru.obretec.bsb.model.ProfileStatusEnum;
import ru.obretec.bsb.model.ProfileTypeEnum;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SessionStatusEnum;
import ru.obretec.bsb.model.SystemCodeEnum;
import ru.obretec.bsb.operation.ProcessTypeEnum;
import ru.obretec.bsb.rest.dto.BsbClientProfileResult;
import ru.obretec.bsb.service.BioFileStorage;
import ru.obretec.bsb.service.ClientService;
import ru.obretec.bsb.service.FileService;
import ru.obretec.bsb.service.JWTAuthService;
import ru.obretec.bsb.service.OperatorService;
import ru.obretec.bsb.service.ProfileService;
import ru.obretec.bsb.service.SessionService;

/**
 * Работа с клиентом
 */
@Component
@Path("/v2/clients")
public class ProfileResourceEfrImpl {

    private static final Logger log = LoggerFactory.getLogger(ProfileResourceEfrImpl.class);

    @Context
    private SecurityContext securityContext;
    @Autowired
    private ProfileService profileService;
    @Autowired
    private ClientService clientService;
    /**
     * Parses the JSON text of the token's employee claim into an OperatorPrincipal in
     * getOperatorPrincipal.
     */
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private FileService fileService;
    /**
     * The qualified storage bean that getPicture reads the raw photo bytes from, keyed by a file's
     * external id.
     */
    @Autowired
    @Qualifier("bioFileStorage")
    private BioFileStorage bioFileStorage;
    @Autowired
    private JWTAuthService jwtAuthService;
    @Autowired
    private ApplicationEventPublisher publisher;
    @Autowired
    private RoleMappingConfig roleMappingConfig;
    /**
     * Supplies the expected value of the token's client_id claim, looked up by the name of
     * SystemCodeEnum.efr.
     */
    @Autowired
    private MnemonicsMappingConfig mnemonicsMappingConfig;
    /**
     * Finds a session by system code and supplier session id, which decides whether
     * createOrRefreshSession builds a new session or refreshes an existing one.
     */
    @Autowired
    private SessionService sessionService;
    /**
     * Saves newly built sessions and refreshes existing ones by id; both calls happen only inside
     * createOrRefreshSession.
     */
    @Autowired
    private SessionRepository sessionRepository;
    @Autowired
    private OperatorService operatorService;

    /**
     * Получение данных из профиля клиента
     *
     * @param cifId          - идентифкатор клиента в базе АБС
     * @param efrSessionId   - идентификатор сессии системы-поставщика (ЕФР)
     */
    @GET
    @Path("/{cif_id}/profile")
    @Operation(
        tags = "profile",
        summary = "Запрос на получение сведений о профиле клиента и доступности процессов"
    )
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_BIOMETRICS", "ROLE_RA_ESIA"})
    public BsbClientProfileResult getProfileInfo(
        @PathParam("cif_id") String cifId,
        @QueryParam("efr_client_session_id") String efrSessionId,
        @Context HttpServletRequest request,
        @Context HttpServletResponse response
    ) {
        // Token reading must succeed first; any exception from it sets 401 and a Bearer challenge
        // on the servlet response, and the method returns null instead of throwing.
        final DecodedJWT decodedJWT;
        try {
            decodedJWT = jwtAuthService.getToken(request);
        } catch (Exception ex) {
            log.error("Error jwt auth", ex);
            response.setStatus(401);
            response.setHeader("WWW-Authenticate", "Bearer");
            return null;
        }

        // A blank supplier session id is rejected before the session lookup, because that id is
        // the key under which sessions are found or created.
        if (StringUtils.isBlank(efrSessionId)) {
            throw new ApplicationException(
                EFRErrorCode.EFR_SESSION_ID_IS_EMPTY
            );
        }

        // Throws ApplicationException when the employee claim cannot be read or the client_id
        // claim does not match, so no session is touched for such a token.
        final OperatorPrincipal operatorPrincipal = getOperatorPrincipal(decodedJWT);
        // The JWT payload segment is Base64-decoded to its JSON text using the platform default
        // charset; it is stored only on a newly created session.
        final String rawTokenData =  new String(Base64.decodeBase64(decodedJWT.getPayload()));

        // Returns the stored or newly saved session, or throws when an existing session is already
        // bound to a different CIF.
        final SessionEntity sessionEntity = createOrRefreshSession(efrSessionId, cifId, operatorPrincipal, JWTAuthService.getIpAddress(request),
            rawTokenData);

        // The profile comes from the session, not from a fresh lookup by cifId. A new session
        // takes the profile found for cifId, while an existing one keeps the profile it was
        // created with.
        final ProfileEntity profileEntity = sessionEntity.getProfile();
        if (profileEntity == null) {
            // Профиль клиента не найден - возвращаем результат без профиля
            return BsbClientProfileResult.builder()
                .efrClientSessionId(efrSessionId)
                .build();
        }

        // Both dates stay null when the profile has no context or the context lacks the key.
        String ebsRegDate = null;
        String esiaRegDate = null;
        if (profileEntity.getContext() != null) {
            final JsonbType context = profileEntity.getContext();
            if (context.containsKey("ebsRegisterDate")) {
                ebsRegDate = context.getString("ebsRegisterDate");
                // The date is normalised to an ISO instant only when it parses as an ISO
                // date-time with an offset; otherwise the stored string is returned unchanged,
                // e.g. "2021-03-05T10:00:00+03:00" becomes "2021-03-05T07:00:00Z".
                if (ebsRegDate != null && isDateTimeInFormat(ebsRegDate, DateTimeFormatter.ISO_ZONED_DATE_TIME)) {
                    ebsRegDate = DateTimeFormatter.ISO_INSTANT.format(DateTimeFormatter.ISO_ZONED_DATE_TIME.parse(ebsRegDate));
                }
            }
            // The ESIA date is stored as day.month.year and returned as an ISO local date, e.g.
            // "05.03.2021" becomes "2021-03-05". A value in another layout makes LocalDate.parse
            // throw, and that exception leaves this method uncaught.
            if (context.containsKey("esiaRegisterDate")) {
                esiaRegDate = convertStringDateToAnotherFormat(context.getString("esiaRegisterDate"), "dd.MM.yyyy", "yyyy-MM-dd");
            }
        }

        // Преобразуем роли пользователя к набору ролей системы (по настройкам)
        final Set<String> roles = operatorService.getRolesSet(operatorPrincipal.getRoles());

        // Read from the same JSON context as the two dates; it stays null when the profile has no
        // context.
        String esiaStatus = null;
        if (profileEntity.getContext() != null) {
            esiaStatus = profileEntity.getContext().getString("esiaStatus");
        }

        // Status and type are each sent as both code and title. updateDate is formatted as an ISO
        // instant and left null when the profile has no last-update value.
        final BsbClientProfileResult.ProfileData profileData = BsbClientProfileResult.ProfileData.builder()
                .ebsRegDate(ebsRegDate)
                .esiaRegDate(esiaRegDate)
                .esiaStatus(esiaStatus)
                .status(profileEntity.getStatus().getCode())
                .statusName(profileEntity.getStatus().getTitle())
                .type(profileEntity.getType().getCode())
                .typeName(profileEntity.getType().getTitle())
                .updateDate(profileEntity.getLastUpdate() != null
                        ? profileEntity.getLastUpdate().format(DateTimeFormatter.ISO_INSTANT)
                        : null)
                .build();

        // Builds one entry per process type flagged visible, in enum declaration order, and leaves
        // hidden types out. ProfileService computes each access status from the profile and the
        // operator's mapped roles.
        final List<BsbClientProfileResult.ProcessData> processList = Arrays.stream(ProcessTypeEnum.values())
            .filter(s -> s.getVisible())
            .map(p -> {
                ProcessAccessStatusEnum processAccessStatus = profileService.getProcessAccessStatus(p, profileEntity, roles);
                return BsbClientProfileResult.ProcessData.builder()
                        .accessStatus(processAccessStatus.getCode())
                        .code(p.getCode())
                        .name(p.getTitle())
                        .build();
            })
            .collect(Collectors.toList());

        return BsbClientProfileResult.builder()
            .efrClientSessionId(efrSessionId)
            .profile(profileData)
            .processList(processList)
            .build();
    }

    /**
     * Returns a 160x90 PNG thumbnail of the client's current photo with a copy mark drawn on it.
     * The token, session-id and session steps are the same as in getProfileInfo. Here, though, the
     * profile is looked up by cifId directly and must exist, be active and have registered
     * biometric samples.
     */
    @GET
    @Path("{cif_id}/public-picture")
    @Operation(
            tags = "GetPicture",
            summary = "Получение изображения пользователя"
    )
    @Produces(value = { MediaType.APPLICATION_OCTET_STREAM, MediaType.APPLICATION_JSON })
    @RolesAllowed({"ROLE_BIOMETRICS", "ROLE_RA_ESIA", "ROLE_SYSTEM"})
    public Response getPicture(
            @PathParam("cif_id") String cifId,
            @QueryParam("efr_client_session_id") String efrSessionId,
            @Context HttpServletRequest request,
            @Context HttpServletResponse response
    ) throws IOException, NoSuchAlgorithmException {
        // Same token handling as getProfileInfo: a failure yields status 401 and a null return.
        final DecodedJWT decodedJWT;
        try {
            decodedJWT = jwtAuthService.getToken(request);
        } catch (Exception ex) {
            log.error("Error jwt auth", ex);
            response.setStatus(401);
            response.setHeader("WWW-Authenticate", "Bearer");
            return null;
        }

        if (StringUtils.isBlank(efrSessionId)) {
            throw new ApplicationException(
                    EFRErrorCode.EFR_SESSION_ID_IS_EMPTY
            );
        }

        if (StringUtils.isBlank(efrSessionId)) {
            throw new ApplicationException(
                    EFRErrorCode.EFR_SESSION_ID_IS_EMPTY
            );
        }

        final OperatorPrincipal operatorPrincipal = getOperatorPrincipal(decodedJWT);
        final String rawTokenData =  new String(Base64.decodeBase64(decodedJWT.getPayload()));

        // The session is created or refreshed before any profile check, so a request that later
        // fails on profile status still leaves a saved or refreshed session.
        final SessionEntity sessionEntity = createOrRefreshSession(efrSessionId, cifId, operatorPrincipal, JWTAuthService.getIpAddress(request),
                rawTokenData);

        // Looked up afresh by cifId, independent of the profile held by the session.
        final ProfileEntity profileEntity = profileService.getByCifId(cifId);
        if (profileEntity == null) {
            throw new ApplicationException(EFRErrorCode.PROFILE_NOT_FOUND);
        }
        // Inactive (N), blocked (B) and suspended (H) profiles each fail with their own message.
        // An active profile of type N or E fails because no biometric samples are registered.
        // Other status and type combinations pass on to the photo lookup.
        if (profileEntity.getStatus() == ProfileStatusEnum.N) {
            throw new ApplicationException(EFRErrorCode.GET_PUBLIC_PICTURE_ERROR, "Профиль клиента не активен");
        }
        if (profileEntity.getStatus() == ProfileStatusEnum.B) {
            throw new ApplicationException(EFRErrorCode.GET_PUBLIC_PICTURE_ERROR, "Профиль клиента заблокирован");
        }
        if (profileEntity.getStatus() == ProfileStatusEnum.H) {
            throw new ApplicationException(EFRErrorCode.GET_PUBLIC_PICTURE_ERROR, "Профиль клиента приостановлен");
        }
        if (profileEntity.getStatus() == ProfileStatusEnum.A
                && (profileEntity.getType() == ProfileTypeEnum.N || profileEntity.getType() == ProfileTypeEnum.E)) {
            throw new ApplicationException(EFRErrorCode.GET_PUBLIC_PICTURE_ERROR, "Биометрические образцы клиента не зарегистрированы");
        }

        // Only the first PHOTO-type file among the profile's actual files is used. Without one the
        // method returns null, and no audit event is published.
        final List<FileEntity> files = fileService.getActualFile(profileEntity.getId());
        Optional<FileEntity> photo = files.stream().filter(f -> f.getType() == FileTypeEnum.PHOTO).findFirst();
        if (!photo.isPresent()) {
            return null;
        }

        final FileEntity fileEntity = photo.get();
        BufferedImage image;
        // The storage stream is closed by try-with-resources once decoded. ImageIO.read returns
        // null when no registered reader recognises the bytes, which also ends the request without
        // a body or event.
        try (InputStream photoStream = bioFileStorage.get(fileEntity.getExtId())) {
            image = ImageIO.read(photoStream);
        }
        if (image == null) {
            return null;
        }

        // Уменьшенная копия изображения 160x90 с водяным знаком
        BufferedImage newImage = toBufferedImage(image.getScaledInstance(160, 90, Image.SCALE_DEFAULT));
        // The mark is the profile id followed by " КОПИЯ", drawn in a 10-point bold monospaced
        // font from x=50 with its baseline at y=88, two pixels above the bottom edge of the
        // 90-pixel-high thumbnail.
        final String watermark = profileEntity.getId() +" КОПИЯ";
        final Font font = new Font("Monospaced", Font.BOLD, 10);
        Graphics graphics = newImage.getGraphics();
        graphics.setFont(font);
        graphics.drawString(watermark, 50, 88);

        // The PNG is encoded fully in memory. The same byte array feeds both the response stream
        // and the digest, so the checksum in the audit event matches the bytes sent.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ImageIO.write(newImage, "png", bout);

        InputStream is = new ByteArrayInputStream(bout.toByteArray());
        graphics.dispose();
        // The MD5 of the PNG bytes is rendered by printHexBinary as 32 uppercase hex characters
        // for the 16-byte digest.
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(bout.toByteArray());
        String hashCode = DatatypeConverter.printHexBinary(digest);
        // The client name for the audit record comes from the profile's last client id.
        ClientEntity client = clientService.getById(profileEntity.getLastClientId());

        // The audit event ties the photo send to the session and profile. Its attributes record
        // the sample's external id, checksum, supplier session id, client name, bank system ids,
        // CIF and operator login.
        final EventContainer eventContainer = EventContainer.builder()
                .session(sessionEntity)
                .objectId(String.valueOf(profileEntity.getId()))
                .objectTitle("Профиль")
                .profileId(profileEntity.getId())
                .type(EventType.SEND_PHOTO)
                .attributes(Attributes.builder()
                        .attributes(new HashMap<String, Object>() {{
                            put("ИД образца", fileEntity.getExtId());
                            put("ИД миниатюры", null);
                            put("Контрольная сумма файла", hashCode);
                            put("ИД сессии системы-поставщика", efrSessionId);
                            put("ФИО клиента", client.getFio());
                            put("ИД АБС", profileEntity.getAbsId());
                            put("ИД клиента в АБС", profileEntity.getClientId());
                            put("ИД CIF", cifId);
                            put("УЗ пользователя", operatorPrincipal.getLogin());
                        }})
                        .build())
                .build();
        // The event is marked successful only after the thumbnail has been encoded and hashed.
        eventContainer.setResult(true);
        publisher.publishEvent(eventContainer);
        // The response body is the in-memory PNG stream, and the content-type header is taken from
        // the stored file entity.
        return Response.ok(is).header("content-type", fileEntity.getContentType()).build();
    }

    /**
     * Returns the image itself when it is already a BufferedImage. Otherwise it paints the image
     * at the origin of a new ARGB buffer, sized from the width and height the image reports.
     */
    private static BufferedImage toBufferedImage(Image img)
    {
        if (img instanceof BufferedImage)
        {
            return (BufferedImage) img;
        }

        // Create a buffered image with transparency
        BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        // Draw the image on to the buffered image
        Graphics2D bGr = bimage.createGraphics();
        bGr.drawImage(img, 0, 0, null);
        // Disposing releases the drawing context; the painted pixels remain in bimage.
        bGr.dispose();

        // Return the buffered image
        return bimage;
    }

    /**
     * Converts a date-only string from one pattern to another through LocalDate, and passes null
     * input through as null. Text that does not match fromDateFormat makes LocalDate.parse throw
     * DateTimeParseException to the caller. Both formatters are built anew on every call.
     */
    private String convertStringDateToAnotherFormat(String stringDate, String fromDateFormat, String toDateFormat) {
        if (stringDate == null) {
            return null;
        }

        // Парсинг даты из строки в соответствии с исходным форматом
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(fromDateFormat);
        DateTimeFormatter dateFormatterNew = DateTimeFormatter.ofPattern(toDateFormat);
        LocalDate lDateTime = LocalDate.parse(stringDate, dateFormatter);

        // из объекта даты в строку в соответствии с целевым форматом
        // localDate -> String, dateFormatterNew - формат, в котором требуется вернуть результат
        String stringDateNew = dateFormatterNew.format(lDateTime);
        return stringDateNew;
    }

    /**
     * Reports whether the formatter can parse the whole string, turning any exception into false.
     * With ISO_ZONED_DATE_TIME, "2021-03-05T10:00:00+03:00" passes while "2021-03-05" fails for
     * lack of a time and offset.
     */
    private boolean isDateTimeInFormat(String stringDate, DateTimeFormatter dtFormatter) {
        try {
            dtFormatter.parse(stringDate);
            return true;
        } catch(Exception ex) {
            return false;
        }
    }

    /**
     * Maps the token's employee claim, a JSON string, to an OperatorPrincipal, then requires the
     * client_id claim to equal the configured efr mnemonic. Any exception in the first step
     * becomes JWT_VALIDATION_FAILED. A missing or different client_id becomes
     * WRONG_TOKEN_CLIENT_ID.
     */
    private OperatorPrincipal getOperatorPrincipal(DecodedJWT decodedJWT) {
        final OperatorPrincipal operatorPrincipal;
        try {
            String operatorData = decodedJWT.getClaim("employee").asString();
            log.debug("Receive employee data {}", operatorData);
            operatorPrincipal = objectMapper.readValue(operatorData, OperatorPrincipal.class);
        } catch (Exception ex) {
            log.error("Ошибка формата данных employee в токене авторизации", ex);
            throw new ApplicationException(AuthErrorCode.JWT_VALIDATION_FAILED);
        }

        final Claim clientIdClaim = decodedJWT.getClaim("client_id");
        // With java-jwt a missing claim reports isNull, and a non-string claim gives null from
        // asString. Because equals is called on the configured value, that null fails the
        // comparison.
        if (clientIdClaim.isNull()
                || !mnemonicsMappingConfig.getValue(SystemCodeEnum.efr.name()).equals(clientIdClaim.asString())) {
            throw new ApplicationException(EFRErrorCode.WRONG_TOKEN_CLIENT_ID);
        }

        return operatorPrincipal;
    }

    /**
     * Finds the session by system efr and supplier session id. With none, it registers the
     * operator and builds a session with a random tracking id, status N, the caller's IP, the raw
     * token data and the profile for cifId (possibly null), then saves it. With one, it enforces
     * the CIF binding and refreshes it.
     */
    private SessionEntity createOrRefreshSession(String efrSessionId, String cifId, OperatorPrincipal operatorPrincipal, String ipAddress,
            String rawTokenData) {

        SessionEntity sessionEntity = sessionService.getBySystemAndExtId(SystemCodeEnum.efr, efrSessionId);
        // Looked up on every call, including for an existing session, because the profile feeds
        // both a new session and the mismatch message.
        final ProfileEntity profileEntity = profileService.getByCifId(cifId);

        if (sessionEntity == null) {
            // An operator record is created only when a new session is built; its id and entity
            // are both set on the session.
            final OperatorEntity operatorEntity = operatorService.create(operatorPrincipal);
            // Создать новую сессию, если такой ранее не было
            sessionEntity = new SessionEntity();
            sessionEntity.setTrackingId(UUID.randomUUID());

            sessionEntity.setIpAddress(ipAddress);
            sessionEntity.setStatus(SessionStatusEnum.N);
            sessionEntity.setBsbData(null);
            sessionEntity.setTokenData(rawTokenData);
            sessionEntity.setSystem(SystemCodeEnum.efr);
            sessionEntity.setEfrSessionId(efrSessionId);
            sessionEntity.setProfile(profileEntity);
            sessionEntity.setProfileId(profileEntity != null ? profileEntity.getId() : null);
            sessionEntity.setOperatorId(operatorEntity.getId());
            sessionEntity.setOperator(operatorEntity);
            sessionRepository.save(sessionEntity);
        } else {
            // The check applies only once the session holds a profile, so a session created for an
            // unknown CIF accepts any cifId. Example: a session opened for CIF 100 then asked for
            // CIF 200 publishes the event, throws, and is not refreshed.
            if (sessionEntity.getProfile() != null && !sessionEntity.getProfile().getCifId().equals(cifId)) {
                final ClientEntity sessionClient = clientService.getById(sessionEntity.getClientId());

                // The message names the session id, the client already being served and the newly
                // requested one. Empty text stands in when the session's client or the requested
                // profile is absent.
                final String errorMessage = String
                    .format("В рамках сессии %s обслуживания клиента %s попытка запросить данные другого клиента %s", 
                        efrSessionId, 
                         sessionClient != null ? sessionClient.getFio() : "",
                         profileEntity != null ? clientService.getById(profileEntity.getLastClientId()).getFio() : ""
                    );

                // The mismatch is published as an unsuccessful LOGIN event with a QRadar
                // USER_LOGIN_FAILURE payload carrying the session's operator id, before the
                // exception ends the request.
                publisher.publishEvent(EventContainer.builder()
                    .result(false)
                    .type(EventType.LOGIN)
                    .session(sessionEntity)
                    .objectId(sessionEntity.getTrackingId().toString())
                    .objectTitle("Сессия")
                    .message(errorMessage)
                    .qradar(QRadarPayload.builder()
                            .time(ZonedDateTime.now())
                            .param1(sessionEntity.getOperatorId().toString())
                            .type(QRadarType.USER_LOGIN_FAILURE)
                            .build())
                    .build()
                    );
                throw new ApplicationException(EFRErrorCode.SAME_CIF_IN_SESSIONS, errorMessage);
            }

            // Reached only when the CIF matches or the session has no profile. The stored session
            // is refreshed by id, and the entity as loaded is returned.
            sessionRepository.refresh(sessionEntity.getId());
        }

        return sessionEntity;
    } 

}
