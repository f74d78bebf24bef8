/*
 * Handles operator sign-in and sign-out over REST. Login reads a bearer JWT from the Authorization
 * header and verifies its RS256 signature, issuer, audience and time claims. It parses the
 * operator from the employee claim and maps the operator's role names to application roles;
 * certain roles also need the client claim plus client data fetched from an external URL with the
 * same token. Each parsed object passes Bean Validation, then a session is created, a login event
 * is published and the session tracking id is returned as a cookie. Logout inactivates the current
 * session, publishes a logout event and sends a cookie that clears the tracking id.
 */
package ru.obretec.bsb.rest;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.servers.Server;
import io.swagger.v3.oas.annotations.servers.ServerVariable;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;
import javax.ws.rs.ApplicationPath;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.auth.ClientPrincipal;
import ru.obretec.bsb.auth.OperatorPrincipal;
import ru.obretec.bsb.config.RoleMappingConfig;
import ru.obretec.bsb.dto.BsbData;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.event.qradar.QRadarPayload;
import ru.obretec.bsb.event.qradar.QRadarType;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.AuthErrorCode;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SystemCodeEnum;
import ru.obretec.bsb.rest.auth.JWTKeyProvider;
import ru.obretec.bsb.service.SessionService;

/**
 * The class-level Path "/v1" prefixes both endpoints, so they are served as v1/login and
 * v1/logout. The OpenAPI server URL is a template whose runenv variable defaults to dev.
 */
@OpenAPIDefinition(
  info = @Info(title = "Описание внешнего REST API", version = "1.0"),
  servers = {
    @Server(
      url = "http://bsb-{runenv}.test.example/api",
      variables = {
        @ServerVariable(
          name = "runenv",
          defaultValue = "dev",
          allowableValues = {"dev", "uat", "local"})})
  }
)
@ApplicationPath("api")
@Component
@Path("/v1")
public class LoginResourceImpl {

    private static final Logger log = LoggerFactory.getLogger(LoginResourceImpl.class);

    @Autowired
    private SessionService sessionService;

    @Autowired
    private JWTKeyProvider keyProvider;

    @Autowired
    private ApplicationEventPublisher publisher;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private RoleMappingConfig roleMappingConfig;

    // Verification fails unless the token's iss claim equals this value exactly.
    @Value("${jwt.id.token.issuer:http://identitymanager.example/trust/initial}")
    private String jwtIssuer;

    // The token's aud claim must contain this value, or verification fails.
    @Value("${jwt.id.token.audience:http://identitymanager.example/trust/initial/resources}")
    private String jwtAudience;

    // Tolerated clock skew in seconds for the exp, nbf and iat checks; the default 300 allows five
    // minutes either way.
    @Value("${jwt.id.token.leeway:300}")
    private int leeway;

    // There is no default here, so the property has to resolve for this bean to be created.
    @Value("${client.info.url}")
    private String clientInfoUrl;

    @Autowired
    private Environment environment;

    // Max-age of the session cookie in seconds; the default 86400 is one day.
    @Value("${bsb.cookie.expires:86400}")
    private int cookieExpires;

    /**
     * Вход.
     * Ожидает токен авторизации в заголовке Authorization и данные о пользователе в поле employee токена.
     *
     * @return Ответ с cookie сессии: для AJAX-запроса 200, иначе переход на главную страницу
     */
    @GET
    @Path("login")
    @Operation(tags = "login", summary = "Точка входа")
    public Response login(@Context HttpServletResponse response,
                          @Context HttpServletRequest request,
                          @Context UriInfo uriInfo) {

        // Holds the raw header value, including the scheme prefix.
        String accessToken = request.getHeader(HttpHeaders.AUTHORIZATION);

        if (StringUtils.isBlank(accessToken)) {
            throw new ApplicationException(AuthErrorCode.AUTH_HEADER_MISSING);
        }

        // Removes the first seven characters, the length of "Bearer ", and trims the rest; for
        // example "Bearer  abc " becomes "abc". A header no longer than the prefix leaves a blank
        // token, which the next check rejects.
        accessToken = StringUtils.trim(StringUtils.substring(accessToken, "Bearer ".length(), accessToken.length()));
        if (StringUtils.isBlank(accessToken)) {
            throw new ApplicationException(AuthErrorCode.AUTH_TOKEN_MISSING);
        }

        final DecodedJWT clientJwt;
        try {
            // The key provider supplies the RSA public keys that the JWT library uses to check the
            // token signature.
            Algorithm algorithm = Algorithm.RSA256(keyProvider);
            JWTVerifier verifier = JWT.require(algorithm)
                    .withIssuer(jwtIssuer)
                    .withAudience(jwtAudience)
                    .acceptLeeway(leeway)
                    .build();
            // verify checks the signature, issuer, audience and time claims in one call and throws
            // on the first mismatch.
            clientJwt = verifier.verify(accessToken);
        } catch (TokenExpiredException e) {
            log.error("TokenExpiredException", e);
            throw new ApplicationException(AuthErrorCode.JWT_EXPIRE_ERROR, e);
        } catch (JWTVerificationException e) {
            log.error("JWTVerificationException", e);
            // The token is decoded without verification only to read the personnel number for a
            // failed-login event. Any error here is logged and swallowed, so the validation error
            // below is thrown either way.
            try {
                final DecodedJWT jwt = JWT.decode(accessToken);
                OperatorPrincipal operatorPrincipal = objectMapper.readValue(jwt.getClaim("employee").asString(), OperatorPrincipal.class);
                publisher.publishEvent(EventContainer.builder()
                        .result(false)
                        .type(EventType.LOGIN)
                        .objectId(operatorPrincipal.getPersonnelNum())
                        .objectTitle("Табельный номер оператора")
                        .qradar(QRadarPayload.builder()
                                .time(ZonedDateTime.now())
                                .param1(operatorPrincipal.getPersonnelNum())
                                .type(QRadarType.USER_LOGIN_FAILURE)
                                .build())
                        .build());
            } catch (Exception exception) {
                log.error("DecodedJWT", exception);
            }
            throw new ApplicationException(AuthErrorCode.JWT_VALIDATION_ERROR, e);
        }

        OperatorPrincipal operatorPrincipal;
        try {
            // The employee claim holds JSON as a string. If the claim is absent or the JSON is
            // malformed, the parse throws and the login ends with JWT_VALIDATION_FAILED.
            final String operatorData = clientJwt.getClaim("employee").asString();
            log.debug("Receive employee data {}", operatorData);
            operatorPrincipal = objectMapper.readValue(operatorData, OperatorPrincipal.class);
        } catch (Exception e) {
            log.error("Ошибка формата данных employee в токене авторизации", e);
            throw new ApplicationException(AuthErrorCode.JWT_VALIDATION_FAILED);
        }

        // Валидация данных в токене авторизации
        try {
            // validate throws ConstraintViolationException on any violation, which is reported
            // here as JWT_WRONG_FORMAT.
            validate(operatorPrincipal);
        } catch (Exception e) {
            log.error("Ошибка валидации данных клиента в токене авторизации", e);
            throw new ApplicationException(AuthErrorCode.JWT_WRONG_FORMAT, e);
        }

        BsbData bsbData = null;
        String rawBsbData = null;

        // Token role names missing from the mapping are dropped and duplicate mapped values
        // collapse in the set. A null role list gives an empty set. For example, roles [A, X] with
        // mapping {A: ROLE_RA_ESIA} yield {ROLE_RA_ESIA}.
        final Map<String, String> roleMap = roleMappingConfig.getRoles();
        final Set<String> roles = Optional.ofNullable(operatorPrincipal.getRoles())
                .orElse(Collections.emptyList()).stream()
                .filter(role -> roleMap.containsKey(role.getName()))
                .map(role -> roleMap.get(role.getName()))
                .collect(Collectors.toSet());

        // A token with no mapped role cannot log in.
        if (roles.isEmpty()) {
            throw new ApplicationException(AuthErrorCode.HAS_NO_ROLES);
        }

        // Any role mapped to ROLE_SYSTEM rejects the whole login, even when other roles are
        // present.
        if (roles.stream().anyMatch(role -> "ROLE_SYSTEM".equals(role))) {
            throw new ApplicationException(AuthErrorCode.UNSUPPORTED_ROLE);
        }

        ClientPrincipal clientPrincipal = null;

        // Only these three roles need client identity and external client data. For the others,
        // clientPrincipal, bsbData and rawBsbData stay null and are passed to session creation as
        // null.
        if (roles.stream().anyMatch(role -> "ROLE_RA_EBS".equals(role) || "ROLE_BIOMETRICS".equals(role) || "ROLE_RA_ESIA".equals(role))) {

            // делаем десериализацию данных клиента из токена авторизации
            try {
                final String clientIdData = clientJwt.getClaim("client").asString();
                clientPrincipal = objectMapper.readValue(clientIdData, ClientPrincipal.class);
            } catch (Exception e) {
                log.error("Ошибка формата данных client в токене авторизации", e);
                throw new ApplicationException(AuthErrorCode.JWT_WRONG_FORMAT, e);
            }

            // Валидация данных в токене авторизации
            try {
                validate(clientPrincipal);
            } catch (Exception e) {
                log.error("Ошибка формата данных client в токене авторизации", e);
                throw new ApplicationException(AuthErrorCode.JWT_VALIDATION_FAILED, e);
            }

            if (operatorPrincipal.getRoles() == null) {
                throw new ApplicationException(AuthErrorCode.JWT_WRONG_FORMAT);
            }

            // Запрос данных клиента
            rawBsbData = getBsbData(accessToken);

            String clientStringData;
            try {
                // The response JSON carries a custom_client field whose text is itself a JSON
                // document, so it is parsed twice. If the field is missing, get returns null and
                // the resulting exception ends as CLIENT_DATA_WRONG_FORMAT.
                final JsonNode jsonNode = objectMapper.readTree(rawBsbData);
                clientStringData = jsonNode.get("custom_client").asText();
                bsbData = objectMapper.readValue(clientStringData, BsbData.class);
            } catch (Exception e) {
                log.error("Error getting bsb_data", e);
                throw new ApplicationException(AuthErrorCode.CLIENT_DATA_WRONG_FORMAT);
            }

            try {
                // Runs only after a successful parse, so bsbData is non-null at this point.
                validate(bsbData);
            } catch (Exception e) {
                log.error("Ошибка валидации структуры данных клиента", e);
                throw new ApplicationException(AuthErrorCode.CLIENT_DATA_VALIDATION_ERROR, e);
            }
        }

        // Prefers proxy headers over the socket address; see getIpAddress.
        final String ipAddress = getIpAddress(request);

        // getPayload returns the base64url-encoded middle segment of the token. Decoding it gives
        // the claims JSON text that is stored with the session.
        final String rawTokenData = new String(Base64.decodeBase64(clientJwt.getPayload()));

        // Создаём сессию
        final SessionEntity sessionEntity = sessionService.create(operatorPrincipal, clientPrincipal, bsbData, rawBsbData, rawTokenData, ipAddress, SystemCodeEnum.espp, null);

        // Генерируем событие входа для QRadar
        publisher.publishEvent(EventContainer.builder()
                .result(true)
                .type(EventType.LOGIN)
                .session(sessionEntity)
                .objectId(sessionEntity.getTrackingId().toString())
                .objectTitle("Сессия")
                .qradar(QRadarPayload.builder()
                        .time(ZonedDateTime.now())
                        .param1(sessionEntity.getOperatorId().toString())
                        .type(QRadarType.SUCCESSFUL_USER_LOGIN)
                        .build())
                .build());

        // The arguments are name, value, path "/", no domain, version 1, empty comment, max-age
        // cookieExpires, no expiry date, not secure, and HttpOnly.
        final NewCookie cookie = new NewCookie("session_tracking_id",
                sessionEntity.getTrackingId().toString(),
                "/",
                null,
                1,
                "",
                cookieExpires,
                null,
                false,
                true);

        // A request counts as AJAX only when X-Requested-With equals XMLHttpRequest exactly.
        if (isAjax(request)) {
            return Response.ok().cookie(cookie).build();
        } else {

            String contextPath = environment.getProperty("bsb.context.path", "/");
            // Keeps the Location header an absolute path; for example a configured "bsb" becomes
            // "/bsb".
            if (!contextPath.startsWith("/")) {
                contextPath = "/" + contextPath;
            }

            // A 307 redirect carries the session cookie together with the Location header.
            return Response.status(Response.Status.TEMPORARY_REDIRECT)
                    .header("Location", contextPath)
                    .cookie(cookie).build();
        }
    }

    // Picks the host from the bsb.host.name property, then the x-forwarded-host header, then the
    // Host header, then the server name, and appends the configured context path. Only the host
    // and path are set on the builder.
    private URI getFrontPage(final HttpServletRequest request) {
        final URIBuilder builder = new URIBuilder();
        if (StringUtils.isNotBlank(environment.getProperty("bsb.host.name"))) {
            builder.setHost(environment.getProperty("bsb.host.name"));
        }
        else if (StringUtils.isNotBlank(request.getHeader("x-forwarded-host"))) {
            builder.setHost(request.getHeader("x-forwarded-host"));
        } else if (StringUtils.isNotBlank(request.getHeader("host"))) {
            builder.setHost(request.getHeader("host"));
        } else {
            builder.setHost(request.getServerName());
        }

        String contextPath = environment.getProperty("bsb.context.path", "/");
        builder.setPath(contextPath);
        try {
            return builder.build();
        } catch (URISyntaxException e) {
            // The checked URISyntaxException is rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalArgumentException(e);
        }
    }

    @GET
    @Path("logout")
    @Operation(tags = "logout", summary = "Завершение сессии")
    public Response logout(@Context SecurityContext securityContext) {

        // The cast requires the security context principal to be a SessionEntity; any other
        // principal type fails with ClassCastException before the session is touched.
        final SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        // The session is inactivated before the event is published, so a failure here publishes no
        // logout event.
        sessionService.inactivate(sessionEntity.getId());

        publisher.publishEvent(EventContainer.builder()
                .result(true)
                .type(EventType.LOGOUT)
                .objectId(sessionEntity.getTrackingId().toString())
                .objectTitle("Сессия")
                .qradar(QRadarPayload.builder()
                        .type(QRadarType.SUCCESSFUL_USER_LOGOFF)
                        .time(ZonedDateTime.now())
                        .param1(sessionEntity.getOperatorId().toString())
                        .build())
                .build());

        // Path "/" must match the login cookie for the browser to replace it. The null value,
        // max-age -1 and an expiry at the epoch start make the browser discard the cookie.
        NewCookie cookie = new NewCookie("session_tracking_id",
                null,
                "/",
                null,
                1,
                "",
                -1,
                new Date(0),
                false,
                false);
        return Response.ok().cookie(cookie).build();
    }

    // Sends a GET to clientInfoUrl that forwards the caller's bearer token and asks for JSON. A
    // non-200 status gives CLIENT_DATA_HTTP_ERROR with the status in the message. A
    // ProcessingException from the client gives CLIENT_DATE_ACCESS_ERROR. A blank body gives
    // CLIENT_DATA_IS_EMPTY. On success the raw body text is returned.
    private String getBsbData(String accessToken) {

        String clientData;

        try {
            final WebClient client = WebClient.create(clientInfoUrl, Arrays.asList(new JacksonJsonProvider(objectMapper)))
                    .header(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken)
                    .accept(MediaType.APPLICATION_JSON)
                    .encoding(StandardCharsets.UTF_8.name())
                    .type(MediaType.APPLICATION_JSON);

            final Response response = client.get();

            if (response.getStatus() != Response.Status.OK.getStatusCode()) {
                throw new ApplicationException(AuthErrorCode.CLIENT_DATA_HTTP_ERROR, "Bad response status: " + response.getStatus());
            }

            clientData = response.readEntity(String.class);
        } catch (ProcessingException e) {
            throw new ApplicationException(AuthErrorCode.CLIENT_DATE_ACCESS_ERROR, e);
        }

        if (StringUtils.isBlank(clientData)) {
            throw new ApplicationException(AuthErrorCode.CLIENT_DATA_IS_EMPTY);
        }
        return clientData;
    }

    private boolean isAjax(HttpServletRequest request) {
        return "XMLHttpRequest".equals(request.getHeader("X-Requested-With"));
    }

    private String getIpAddress(HttpServletRequest request) {

        // X-Forwarded-For wins over X-Real-IP, and a blank value counts as missing.
        String ipAddress = request.getHeader("X-Forwarded-For");
        if (StringUtils.isBlank(ipAddress)) {
            ipAddress = request.getHeader("X-Real-IP");
        }

        if (StringUtils.isNotBlank(ipAddress)) {
            // With several comma-separated hops only the first entry is returned, so "a, b" yields
            // "a".
            final String[] ips = ipAddress.split(",");
            if (ips.length != 0) {
                return ips[0];
            }
            return ipAddress;
        } else {
            log.warn("X-Forwarded-For is missing. You need add proxy_set_header to nginx");
            // Used only when neither proxy header has a value.
            return request.getRemoteAddr();
        }
    }

    // Builds a default ValidatorFactory on every call and validates the object's constraints. Each
    // violation is logged with its property path, value and message, and one
    // ConstraintViolationException carrying all of them is thrown. The login callers wrap any
    // exception from here into their own error code.
    public static void validate(final Object object) {
        final ValidatorFactory vf = Validation.buildDefaultValidatorFactory();
        final Validator validator = vf.getValidator();
        Set<ConstraintViolation<Object>> constraintViolations = validator.validate(object);
        log.info("Validation errors count: {}", constraintViolations.size());
        for (ConstraintViolation<Object> cv : constraintViolations) {
            log.error("Attention! property: {}, value: {}, message: {}",
                    cv.getPropertyPath(), cv.getInvalidValue(), cv.getMessage());
        }
        if (constraintViolations.size() > 0) {
            throw new ConstraintViolationException(constraintViolations);
        }
    }
}
