/*
 * Lets an operator, authenticated by a JWT, start a client process and then open that process's
 * first form, through two JAX-RS endpoints under /v2. login reads the token and maps its employee
 * claim to an OperatorPrincipal. It then checks the token's client_id, the operator's roles, and
 * the client's agreement, bank operation and profile against the requested process type. Only
 * after all of these checks does it create a session, start the process and publish a LOGIN event.
 * renderForm is called next with the returned process id. It accepts only a Bearer token from the
 * operator who owns the process's session, stores that token in the session context, and answers
 * with the first operation and a session tracking cookie.
 */
package ru.obretec.bsb.rest.v2;

import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.annotations.Operation;

import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.phase.PhaseInterceptorChain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.auth.ClientPrincipal;
import ru.obretec.bsb.auth.OperatorPrincipal;
import ru.obretec.bsb.config.FrontMappingConfig;
import ru.obretec.bsb.config.MnemonicsMappingConfig;
import ru.obretec.bsb.config.RoleMappingConfig;
import ru.obretec.bsb.dto.BsbData;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.event.qradar.QRadarPayload;
import ru.obretec.bsb.event.qradar.QRadarType;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.AuthErrorCode;
import ru.obretec.bsb.exceptions.errors.CommonErrorCode;
import ru.obretec.bsb.exceptions.errors.EFRErrorCode;
import ru.obretec.bsb.model.AgreementTypeEnum;
import ru.obretec.bsb.model.DictionaryElementEntity;
import ru.obretec.bsb.model.JsonbType;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.ProcessAccessStatusEnum;
import ru.obretec.bsb.model.ProcessEntity;
import ru.obretec.bsb.model.ProfileEntity;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SystemCodeEnum;
import ru.obretec.bsb.model.SystemStatusEnum;
import ru.obretec.bsb.operation.ProcessProcessor;
import ru.obretec.bsb.operation.ProcessTypeEnum;
import ru.obretec.bsb.rest.auth.BSBSecurityContext;
import ru.obretec.bsb.rest.dto.BankOperation;
import ru.obretec.bsb.rest.dto.BsbAgreement;
import ru.obretec.bsb.rest.dto.BsbError2;
import ru.obretec.bsb.rest.dto.BsbProcStartResult;
import ru.obretec.bsb.rest.dto.BsbProcessStartParams;
import ru.obretec.bsb.service.AgreementService;
import ru.obretec.bsb.service.DictionaryElementService;
import ru.obretec.bsb.service.JWTAuthService;
import ru.obretec.bsb.service.OperationService;
import ru.obretec.bsb.service.OperatorService;
import ru.obretec.bsb.service.ProcessService;
import ru.obretec.bsb.service.ProfileService;
import ru.obretec.bsb.service.SessionService;

@Component
@Path("/v2")
public class LoginEFRResource {

  /**
   * Static so that the static validate method can log as well.
   */
  private static final Logger log = LoggerFactory.getLogger(LoginEFRResource.class);

  //Посмотреть внимательно нужен ли нам SecurityContext
  @Context
  private SecurityContext securityContext;

  @Autowired
  private ProcessProcessor processProcessor;

  @Autowired
  private SessionService sessionService;

  @Autowired
  private JWTAuthService jwtAuthService;

  @Autowired
  private ProcessService processService;

  @Autowired
  private OperationService operationService;

  @Autowired
  private ProfileService profileService;

  @Autowired
  private OperatorService operatorService;

  @Autowired
  private Environment environment;

  @Autowired
  private DictionaryElementService dictionaryElementService;

  @Autowired
  private ObjectMapper objectMapper;

  @Autowired
  private RoleMappingConfig roleMappingConfig;

  @Autowired
  private MnemonicsMappingConfig mnemonicsMappingConfig;

  @Autowired
  private FrontMappingConfig frontMappingConfig;

  @Value("${jwt.id.token.issuer:http://identitymanager.example/trust/initial}")
  private String jwtIssuer;

  @Value("${jwt.id.token.audience:http://identitymanager.example/trust/initial/resources}")
  private String jwtAudience;

  @Value("${jwt.id.token.leeway:300}")
  private int leeway;

  /**
   * Max-age in seconds of the session_tracking_id cookie set by renderForm; the default of 86400
   * is one day.
   */
  @Value("${bsb.cookie.expires:86400}")
  private int cookieExpires;

  @Autowired
  private ApplicationEventPublisher publisher;

  @Autowired
  private AgreementService agreementService;

  /**
   * Checks run in a fixed order, and every failure throws ApplicationException before any session
   * or process is created. The one exception is a missing role, which returns a 403 body instead.
   * A session, a process and a LOGIN event appear only when every check has passed.
   */
  @POST
  @Path("/process/start")
  @Operation(tags = "login", summary = "Точка входа ЕФР")
  public Response login(BsbProcessStartParams processParams, @Context HttpServletRequest request, @Context
      HttpServletResponse response) {

    // The decoded token is obtained through JWTAuthService; its claims and its raw payload are
    // used throughout the rest of this method.
    DecodedJWT jwt = jwtAuthService.getToken(request);
    // Both configuration checks run before any claim is read, so a misconfigured deployment fails
    // every call with ENTITY_NOT_FOUND whatever the token holds. The return_url key is only
    // required to exist here; it is not read in this method.
    if (mnemonicsMappingConfig.getMap() == null) {
      log.error("Ошибка конфигурации мнемоник ИС Поставщика");
      throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
    }
    if (frontMappingConfig.getFront() == null || !frontMappingConfig.getFront().containsKey("return_url")) {
      log.error("Ошибка конфигурации ссылки возврата в ЕФР: settings.front.return_url");
      throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
    }

    OperatorPrincipal operatorPrincipal;

    try {
      // The employee claim carries a JSON string rather than a nested object. A missing claim, a
      // null string or malformed JSON all end in the catch below as JWT_VALIDATION_FAILED.
      String employeeData = jwt.getClaim("employee").asString();
      log.debug("Receive employee data {}", employeeData);
      operatorPrincipal = objectMapper.readValue(employeeData, OperatorPrincipal.class);
    } catch (Exception e) {
      log.error("Ошибка формата данных employee в токене авторизации", e);
      throw new ApplicationException(AuthErrorCode.JWT_VALIDATION_FAILED);
    }
    //Валидация данных
    //Todo написать обработчик ошибок
    try {
      // Bean Validation of the mapped operator; the ConstraintViolationException thrown by
      // validate becomes JWT_WRONG_FORMAT, with the cause kept.
      validate(operatorPrincipal);
    } catch (Exception e) {
      log.error("Ошибка валидации данных клиента в токене авторизации", e);
      throw new ApplicationException(AuthErrorCode.JWT_WRONG_FORMAT, e);
    }

    // The token must have been issued to the client registered under the efr mnemonic. isNull is
    // checked first, so a missing claim fails without reaching the comparison.
    Claim clientIdClaim = jwt.getClaim("client_id");
    if (clientIdClaim.isNull() || !mnemonicsMappingConfig.getValue(SystemCodeEnum.efr.name())
        .equals(clientIdClaim.asString())) {
      throw new ApplicationException(EFRErrorCode.WRONG_TOKEN_CLIENT_ID);
    }

    //Обработки для запуска процесса
    validate(processParams);

    //Проверка роли оператора
    //получаем ProcessTypeEnum из запускаемого процесса
    ProcessTypeEnum processTypeEnum = ProcessTypeEnum.valueOf(processParams.getBsbProcessParams().getProcessCode());
    //набор ролей оператора
    Set<String> roles = operatorService.getRolesSet(operatorPrincipal.getRoles());
    //Проверка роли оператора
    boolean checkRole = false;
    // Maps each process type to the roles allowed to start it. For example, an operator holding
    // only ROLE_RA_EBS passes for REGISTRATION_EBS and PROFILE_DEACTIVATION but not for
    // REGISTRATION_BANK. A type with no case here leaves checkRole false, and valueOf above throws
    // for a code that ProcessTypeEnum does not contain.
    switch (processTypeEnum) {
      case REGISTRATION_EBS:  //1. Подключение к ЕБС
        //ROLE_RA_EBS– Подключение к ЕБС
        checkRole = roles.stream().anyMatch(role -> "ROLE_RA_EBS".equals(role));
        break;
      case REGISTRATION_BANK:  //2. Подключение услуги
        //ROLE_BIOMETRICS– Операции с Биометрией
        checkRole = roles.stream().anyMatch(role -> "ROLE_BIOMETRICS".equals(role));
        break;
      case REGISTRATION_ESIA:  //3. Подключение к ЕСИА
        //ROLE_RA_ESIA– Подключение к ЕСИА
        checkRole = roles.stream().anyMatch(role -> "ROLE_RA_ESIA".equals(role));
        break;
      case BANK_VERIFICATION : //4. Подтверждение операции в Банке
        //ROLE_BIOMETRICS– Операции с Биометрией
        checkRole = roles.stream().anyMatch(role -> "ROLE_BIOMETRICS".equals(role));
        break;
      case PROFILE_DEACTIVATION: //5. Отключение профиля в Банке
        //ROLE_BIOMETRICS– Операции с Биометрией или ROLE_RA_EBS– Подключение к ЕБС
        checkRole = roles.stream().anyMatch(role -> "ROLE_BIOMETRICS".equals(role) || "ROLE_RA_EBS".equals(role));
        break;
    }

    // Unlike every other failed check, a missing role does not throw; it returns a 403 response
    // with a BsbError2 body.
    if (!checkRole) {
      return Response.status(403).entity(BsbError2.builder().code(403).message("Доступ запрещен").build()).build();
    }

    BsbData clientParams = processParams.getBsbClientParams();
    String bsbDataJson = null;
    // The whole request is serialized for storage with the session. A serialization failure is
    // only logged: bsbDataJson stays null and the session is still created.
    try {
      bsbDataJson = objectMapper.writeValueAsString(processParams);
    } catch (JsonProcessingException e) {
      log.error("Could not serialize bsbData", e);
    }

    //формирование clientPrincipal
    ClientPrincipal clientPrincipal = ClientPrincipal.builder()
        .currentClientId(processParams.getBsbClientParams().getClientAbsId())
        .currentAbsId(processParams.getBsbClientParams().getAbsId())
        .cifId(processParams.getBsbClientParams().getCifId())
        .build();

    //получение ip-адреса клиента
    String ipAddress = JWTAuthService.getIpAddress(request);

    //Проверка Договоров
    BsbAgreement bsbAgreement = processParams.getBsbClientParams().getAgreement();

    // The three registration types need an agreement whose code matches the type and whose status
    // is A. BANK_VERIFICATION must come without an agreement. PROFILE_DEACTIVATION skips these
    // agreement checks altogether.
    if (Arrays.asList(
        ProcessTypeEnum.REGISTRATION_BANK,
        ProcessTypeEnum.REGISTRATION_ESIA,
        ProcessTypeEnum.REGISTRATION_EBS
    ).contains(processTypeEnum)) {
      //договоров нет
      if (processParams.getBsbClientParams().getAgreement() == null) {
        throw new ApplicationException(EFRErrorCode.AGREEMENTS_ABSENT);
      }
      //не правильный тип договора
      boolean errTypAgr = Stream.of(
          //ошибка, если процесс в ЕБС, а тип договора не ебс
          (Predicate<ProcessTypeEnum>) procType -> procType == ProcessTypeEnum.REGISTRATION_EBS &&
              !AgreementTypeEnum.EBS.equals(bsbAgreement.getCode()),
          //ошибка, если процесс в Банке, а тип договора не от Банка
          (Predicate<ProcessTypeEnum>) procType -> procType == ProcessTypeEnum.REGISTRATION_BANK &&
              !AgreementTypeEnum.BANK.equals(bsbAgreement.getCode()),
          //ошибка, если процесс в ЕСИА, а тип договора не ESIA
          (Predicate<ProcessTypeEnum>) procType -> procType == ProcessTypeEnum.REGISTRATION_ESIA &&
              !AgreementTypeEnum.ESIA.equals(bsbAgreement.getCode())
      ).anyMatch(pred -> pred.test(processTypeEnum));
      // Example: REGISTRATION_BANK with an agreement code of EBS makes the second predicate true,
      // so anyMatch yields true and WRONG_AGREEMENT_TYPE is thrown.
      if (errTypAgr) {
        throw new ApplicationException(EFRErrorCode.WRONG_AGREEMENT_TYPE);
      }

      SystemStatusEnum agreementStatus = bsbAgreement.getStatusCode();
      if (Arrays.asList(
          ProcessTypeEnum.REGISTRATION_BANK,
          ProcessTypeEnum.REGISTRATION_ESIA,
          ProcessTypeEnum.REGISTRATION_EBS
      ).contains(processTypeEnum)) {
        // An agreement for these process types must be in status A; any other status, including
        // null, gives AGREEMENTS_INACTIVE.
        if (!SystemStatusEnum.A.equals(agreementStatus)) {
          throw new ApplicationException(EFRErrorCode.AGREEMENTS_INACTIVE);
        }
      } else {
        if (!SystemStatusEnum.D.equals(agreementStatus)) {
          throw new ApplicationException(EFRErrorCode.AGREEMENTS_ACTIVE);
        }
      }
    } else if (ProcessTypeEnum.BANK_VERIFICATION.equals(processTypeEnum) && bsbAgreement != null) {
      // Any agreement sent with BANK_VERIFICATION is refused, even a valid one.
      throw new ApplicationException(EFRErrorCode.AGREEMENTS_NOT_NEEDED);
    }

    // BANK_VERIFICATION needs a bankOperation whose code exists in the serviceType dictionary; a
    // null lookup result means the code is unknown.
    if (ProcessTypeEnum.BANK_VERIFICATION.equals(processTypeEnum)) {
      //передан объект bankOperation
      if (processParams.getBsbProcessParams().getBankOperation() == null) {
        throw new ApplicationException(EFRErrorCode.BANK_OPERATION_ABSENT);
      }
      //получили bankOperation и проверяем его
      BankOperation bankOperation = processParams.getBsbProcessParams().getBankOperation();

      //Проверка 2  -- код операции есть в словаре serviceType

      final DictionaryElementEntity dictionaryElementEntity = dictionaryElementService
          .getByDictionaryCodeAndCode("serviceType", bankOperation.getCode());

      //попытка найти в справочнике "serviceType" код из сервиса
      if (dictionaryElementEntity == null) {
        throw new ApplicationException(EFRErrorCode.BANK_OPERATION_NOT_FROM_DICT);
      }
    }

    //Проверка: профиль в активном/неактивном статусе
    ProfileEntity profile = profileService.getByCifId(clientPrincipal.getCifId());
    // A client with no profile passes this check. When a profile exists, ProfileService decides
    // from the process type, the profile and the operator's roles, and only DISABLE stops the
    // start.
    if (profile != null) {  //профиль может отсутствовать
      ProcessAccessStatusEnum accessStatusEnum = profileService.getProcessAccessStatus(processTypeEnum, profile,
          roles);

      if (accessStatusEnum == ProcessAccessStatusEnum.DISABLE) {
        throw new ApplicationException(EFRErrorCode.PROCESS_ACCESS_PROFILE_ERROR);
      }
    }
    // BANK_VERIFICATION further needs an existing, active profile, so a missing profile that
    // passed the check above fails here.
    if (ProcessTypeEnum.BANK_VERIFICATION.equals(processTypeEnum)) {
      //профиль неактивен -- не трогаем профиль
      //case : 5. Отключение профиля в Банке PROFILE_DEACTIVATION - accessStatusEnum уже отсеяли
      //case : 2. Подключение услуги  REGISTRATION_BANK - accessStatusEnum уже отсеяли
      //case : 3. Подключение к ЕСИА REGISTRATION_ESIA - accessStatusEnum уже отсеяли
      //case : 1. Подключение к ЕБС REGISTRATION_EBS -  как следствие 2
      if (profile == null || !profile.isActive()) {
        throw new ApplicationException(EFRErrorCode.PROCESS_ACCESS_PROFILE_ERROR);
      }
    }

    //Todo redirect with ekbsid for next request to efr
    //основное формирование авторизационных данных
    byte[] decodeData = Base64.decodeBase64(jwt.getPayload());
    // The token's payload section is Base64-decoded back into the claims JSON and stored with the
    // session as authJson. The commons-codec decoder accepts the URL-safe alphabet that JWT uses,
    // and new String uses the platform default charset.
    String authJson = new String(decodeData);

    //Создание сессии
    SessionEntity session = sessionService.create(operatorPrincipal, clientPrincipal, clientParams, bsbDataJson,
        authJson, ipAddress, SystemCodeEnum.efr, processParams.getEfrClientSessionId());

    //не нужно?
    PhaseInterceptorChain.getCurrentMessage().put(SecurityContext.class, new BSBSecurityContext(session));

    //Создание процесса
    ProcessEntity processEntity = processProcessor.startProcess(processTypeEnum, false);

    // Published only after the session and process exist, so the event marks a complete successful
    // start. The session's tracking id and operator id must be non-null here, because toString is
    // called on both.
    publisher.publishEvent(EventContainer.builder()
        .result(true)
        .type(EventType.LOGIN)
        .session(session)
        .objectId(session.getTrackingId().toString())
        .objectTitle("Сессия")
        .qradar(QRadarPayload.builder().time(ZonedDateTime.now())
            .param1(session.getOperatorId().toString())
            .type(QRadarType.SUCCESSFUL_USER_LOGIN)
            .build())
        .build());

    // The returned process id is what the client passes to renderForm next; efrClientSessionId is
    // echoed back unchanged.
    BsbProcStartResult procStartResult = BsbProcStartResult.builder()
        .processId(processEntity.getId())
        .efrClientSessionId(processParams.getEfrClientSessionId())
        .build();

    Response response2 = Response.ok().entity(procStartResult).build();
    return response2;
  }

  /**
   * Second step after login. An authentication failure does not throw: it sets 401 and
   * WWW-Authenticate on the servlet response and returns null. Later failures throw
   * ApplicationException, and no cookie is issued unless the caller is the operator who started
   * the process.
   */
  @GET
  @Path("/process/{processId}/render-form")
  @Consumes(MediaType.WILDCARD)
  @Operation(tags = "login", summary = "Точка входа ЕФР")
  // Получить форму по шагу
  public Response renderForm(@PathParam("processId") Long processId,
      @Context HttpServletRequest request,
      @Context HttpServletResponse response) {
    String accessToken;
    DecodedJWT jwt;
    try {

      // Everything in this try block, including the ApplicationExceptions thrown here, is caught
      // below and reported as 401.
      accessToken = request.getHeader(HttpHeaders.AUTHORIZATION);
      if (StringUtils.isBlank(accessToken)) {
        throw new ApplicationException(AuthErrorCode.AUTH_HEADER_MISSING);
      }
      // The first seven characters, the length of "Bearer ", are cut off and the rest is trimmed,
      // so "Bearer  abc" yields "abc". A header of seven characters or fewer leaves an empty
      // token, which fails as AUTH_TOKEN_MISSING.
      accessToken = StringUtils.trim(
          StringUtils.substring(accessToken, "Bearer ".length(), accessToken.length()));
      if (StringUtils.isBlank(accessToken)) {
        throw new ApplicationException(AuthErrorCode.AUTH_TOKEN_MISSING);
      }

      // Unlike login, the token here is validated explicitly through JWTAuthService, and any
      // exception it throws is treated as 401.
      jwt = jwtAuthService.validateToken(accessToken);

    } catch (Exception e) {
      log.error("JWT auth error", e);
      // The status and header are written to the servlet response directly, and null is returned
      // as the JAX-RS result.
      response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
      response.setHeader(HttpHeaders.WWW_AUTHENTICATE, "Bearer");
      return null;
    }

    // This token must belong to the bsb mnemonic, not the efr one checked in login, so the form is
    // opened with a different token than the one used to start the process.
    Claim clientIdClaim = jwt.getClaim("client_id");
    if (clientIdClaim.isNull() || !mnemonicsMappingConfig.getValue(SystemCodeEnum.bsb.name())
        .equals(clientIdClaim.asString())) {
      throw new ApplicationException(EFRErrorCode.WRONG_TOKEN_CLIENT_ID);
    }

    //Generate cookie

    ProcessEntity processEntity = processService.getById(processId);
    // The form shown is for the first operation the service returns for the process. An empty list
    // makes get(0) throw IndexOutOfBoundsException.
    List<OperationEntity> operationEntityList = operationService.getProcessOperations(processEntity.getId());
    OperationEntity operationEntity = operationEntityList.get(0);

    // The session is reached through the process record, so the ownership check below is tied to
    // whoever started this particular process.
    SessionEntity sessionEntity = sessionService.getById(processEntity.getSessionId());
    //форма процесса выдается только сотруднику, начавшему процесс
    OperatorPrincipal employee;
    try {
      employee = objectMapper.readValue(jwt.getClaim("employee").asString(), OperatorPrincipal.class);
    } catch (Exception e) {
      throw new ApplicationException(AuthErrorCode.JWT_VALIDATION_FAILED, e);
    }
    // The personnel number from the token must equal the external id of the session's operator, so
    // only the operator who started the process may open its form.
    if (!sessionEntity.getOperator().getExtId().equals(employee.getPersonnelNum())) {
      throw new ApplicationException(AuthErrorCode.UNAUTHORIZED_ACCESS);
    }
    JsonbType sessionContext = new JsonbType();
    // The validated access token is saved in the session context, where later requests in this
    // session can find it.
    sessionContext.put("accessToken", accessToken);

    sessionService.putIntoContext(sessionEntity.getId(), sessionContext);

    // Arguments in order: name, tracking id as value, path "/", no domain, version 1, empty
    // comment, max-age cookieExpires, no expiry date, not secure, and HttpOnly.
    NewCookie cookie = new NewCookie("session_tracking_id",
        sessionEntity.getTrackingId().toString(), "/", null, 1, "", cookieExpires, null,
        false, true);

    // AJAX callers get the operation entity in the body. A browser navigation gets a 307 redirect
    // to the entry page for that operation, and the cookie is set in both cases.
    if (isAjax(request)) {
      return Response
          .ok()
          .entity(operationEntity)
          .cookie(cookie)
          .build();
    } else {

      // The context path gets a leading slash if it lacks one. For example, "bsb" with operation
      // 42 gives the location "/bsb/efr-entry-point/42".
      String pathPrefix = environment.getProperty("bsb.context.path", "/");
      if (!pathPrefix.startsWith("/")) {
        pathPrefix = "/" + pathPrefix;
      }

      return Response
          .status(Response.Status.TEMPORARY_REDIRECT)
          .header(HttpHeaders.LOCATION, pathPrefix + "/efr-entry-point/" + operationEntity.getId())
          .cookie(cookie)
          .build();
    }
  }

  /**
   * A request counts as AJAX only when the X-Requested-With header equals exactly
   * "XMLHttpRequest"; a missing header means it is not AJAX.
   */
  private boolean isAjax(HttpServletRequest request) {
    return "XMLHttpRequest".equals(request.getHeader("X-Requested-With"));
  }

  /**
   * Runs Bean Validation on obj with a validator from a default factory built on each call. It
   * logs the violation count and each violation, then throws ConstraintViolationException if there
   * is at least one. An object without constraints passes, and a null argument makes
   * Validator.validate throw IllegalArgumentException.
   */
  public static void validate(Object obj) {

    ValidatorFactory vf = Validation.buildDefaultValidatorFactory();
    Validator validator = vf.getValidator();
    Set<ConstraintViolation<Object>> constraintViolations = validator.validate(obj);
    log.info("Validation errors count: {}", constraintViolations.size());
    for (ConstraintViolation<Object> cv : constraintViolations) {
      log.error("Attention! property: {}, value: {}, message: {}", cv.getPropertyPath(), cv.getInvalidValue(),
          cv.getMessage());
    }
    if (constraintViolations.size() > 0) {
      throw new ConstraintViolationException(constraintViolations);
    }
  }

}
