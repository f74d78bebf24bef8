/*
 * Authenticates each JAX-RS request by its session tracking cookie and then applies @RolesAllowed
 * from the matched method or class. A fixed set of resources skips every check. A request with no
 * known session gets 401. A session whose operator holds none of the annotated roles also gets
 * 401, and a failed-privileged-access event is published. A session that passes is refreshed if
 * its last update is more than five minutes old, then exposed through a BSBSecurityContext.
 */
package ru.obretec.bsb.rest.auth;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Priority;
import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventMessages;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.event.qradar.QRadarPayload;
import ru.obretec.bsb.event.qradar.QRadarType;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.rest.LoginResourceImpl;
import ru.obretec.bsb.rest.MockResource;
import ru.obretec.bsb.rest.PingResourceImpl;
import ru.obretec.bsb.rest.VersionResourceImpl;
import ru.obretec.bsb.rest.v2.FrontSettingsResourceEfrImpl;
import ru.obretec.bsb.rest.v2.LoginEFRResource;
import ru.obretec.bsb.rest.v2.ProfileResourceEfrImpl;
import ru.obretec.bsb.service.SessionService;

/**
 * фильтр работы с сессиями в рамках авторизации и аутентификация запросов на rest сервис
 * устанавливает сессию в контекст безопасности если токен был передан и найден в списке активных сессий {@link SessionService}
 */
@Service
@Provider
@Priority(Priorities.AUTHENTICATION)
public class AuthRequestFilter implements ContainerRequestFilter {
    private static final Logger log = LoggerFactory.getLogger(AuthRequestFilter.class);
    /**
     * Name of the cookie whose value is passed to SessionService.getByTrackingId.
     */
    public final static String SESSION_TRACKING_ID = "session_tracking_id";

    /**
     * Bodiless 401 and 403 responses, built once and handed to abortWith on each rejection.
     */
    private final static Response ACCESS_DENIED = Response.status(Response.Status.UNAUTHORIZED).build();
    private final static Response ACCESS_FORBIDDEN = Response.status(Response.Status.FORBIDDEN).build();

    @Autowired
    private SessionService sessionService;
    @Autowired
    private ApplicationEventPublisher publisher;

    @Autowired
    private JWTKeyProvider keyProvider;

    @Value("${jwt.id.token.issuer:http://idm.example/trust/initial}")
    private String jwtIssuer;

    @Value("${jwt.id.token.audience:http://idm.example/trust/initial/resources}")
    private String jwtAudience;

    /**
     * Injected by JAX-RS; gives the resource class and method matched for the request being
     * filtered.
     */
    @Context
    private ResourceInfo resourceInfo;

    public AuthRequestFilter() {
    }

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {

        // Only the login method of LoginResourceImpl and every method of the six other classes
        // pass through here. They get no session lookup and no security context. Classes are
        // compared with equals, so a subclass of a listed class is not matched.
        if ((resourceInfo.getResourceClass().equals(LoginResourceImpl.class) && "login".equals(resourceInfo.getResourceMethod().getName()))
                || resourceInfo.getResourceClass().equals(MockResource.class)
                || resourceInfo.getResourceClass().equals(VersionResourceImpl.class)
                || resourceInfo.getResourceClass().equals(PingResourceImpl.class)
                || resourceInfo.getResourceClass().equals(LoginEFRResource.class)
                || resourceInfo.getResourceClass().equals(ProfileResourceEfrImpl.class)
                || resourceInfo.getResourceClass().equals(FrontSettingsResourceEfrImpl.class)
                ) {
            return;
        }

        SessionEntity sessionEntity = null;

        //пытаемся проверить совпадение сессии по cookie
        final Map<String, Cookie> cookies = requestContext.getCookies();
        // A missing cookie leaves sessionEntity null. That takes the same 401 path as a tracking
        // id that SessionService does not find.
        if (cookies.containsKey(SESSION_TRACKING_ID)) {
            Cookie cookie = cookies.get(SESSION_TRACKING_ID);
            sessionEntity = sessionService.getByTrackingId(cookie.getValue());
        }

        if (sessionEntity == null) {
                requestContext.abortWith(ACCESS_DENIED);
                return;
        }

        //пытаемся проверить ролевую модель
        Set<String> rolesSet = getAnnotatedRoles();

        // если роли прописаны в заголовке то пытаемся из найти в составе сессии
        if (!rolesSet.isEmpty()) {
            // retainAll keeps only the roles the operator holds, changing the new set that
            // getAnnotatedRoles builds on each call. Example: annotation {ADMIN, AUDITOR} with
            // operator roles {AUDITOR} leaves {AUDITOR}, so the request passes. Operator roles
            // {CLERK} leave an empty set, so it is rejected.
            rolesSet.retainAll(sessionEntity.getOperator().getRoles());
            // если пересечение ролей ровно 0 - прерываем работу и отдаем ответ "Нет доступа"
            if (rolesSet.isEmpty()) {
                // The abort is registered before the event is published. The method then returns,
                // so no security context is set. The event carries the session id as its object id
                // and the operator id in the QRadar payload.
                requestContext.abortWith(ACCESS_DENIED);
                //sending information about failed access to privileged resource
                publisher.publishEvent(EventContainer.builder()
                        .type(EventType.ACCESS_TO_PRIVILEGED_OPERATION)
                        .session(sessionEntity)
                        .result(false)
                        .message(EventMessages.ACCESS_TO_PRIVILEGED_OPERATION_MESSAGE.getTitle())
                        .objectId(sessionEntity.getId().toString())
                        .objectTitle("Сессия")
                        .qradar(QRadarPayload.builder()
                                .time(ZonedDateTime.now())
                                .param1(sessionEntity.getOperatorId().toString())
                                .type(QRadarType.FAILED_PRIVILEGED_OPERATION_ACCESS)
                                .build())
                        .build());
                return;
            }
        }

        //обновляем информацию о последнем обращении если с момента прошлого обращения прошло более 5 минут
        if (sessionEntity.getSysUpdated().isBefore(OffsetDateTime.now().minus(5L, ChronoUnit.MINUTES))) {
            // Example: the last update was at 10:00. At 10:06 the cutoff is 10:01, so refresh
            // runs. At 10:04 the cutoff is 09:59, so it does not.
            sessionService.refresh(sessionEntity.getId());
        }

        // Set only after every check passes, so later code reads the session through
        // getUserPrincipal and isUserInRole.
        requestContext.setSecurityContext(new BSBSecurityContext(sessionEntity));
    }

    /**
     * вытаскиваем роли из заголовков метода и класса
     * если есть метод то класс игнорируется
     *
     * @return список ролей
     */
    private Set<String> getAnnotatedRoles() {
        // Example: a method annotated {ADMIN} on a class annotated {USER} yields {ADMIN}. With
        // neither annotation the set is empty, which filter treats as no role restriction.
        Set<String> rolesSet = new HashSet<>();
        Class<?> resourceClass = resourceInfo.getResourceClass();
        Method resourceMethod = resourceInfo.getResourceMethod();
        //проверяем метод
        if (resourceMethod.isAnnotationPresent(RolesAllowed.class)) {
            rolesSet.addAll(Arrays.asList(resourceMethod.getDeclaredAnnotation(RolesAllowed.class).value()));
        }
        //проверяем класс только в том случае если на методе не найдены роли
        else if (resourceClass.isAnnotationPresent(RolesAllowed.class)) {
            rolesSet.addAll(Arrays.asList(resourceClass.getDeclaredAnnotation(RolesAllowed.class).value()));
        }
        return rolesSet;
    }
}
