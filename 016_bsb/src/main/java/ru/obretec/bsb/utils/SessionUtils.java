/*
 * Finds the session of the CXF request that the current thread is processing. The session is
 * stored as the user principal of the message's SecurityContext.
 */
package ru.obretec.bsb.utils;

import javax.ws.rs.core.SecurityContext;

import org.apache.cxf.message.Message;
import org.apache.cxf.phase.PhaseInterceptorChain;

import ru.obretec.bsb.model.SessionEntity;

/**
 * Сессия текущего запроса CXF из его контекста безопасности.
 */
public class SessionUtils {

    /** null вне запроса или без сессии */
    public static SessionEntity getCurrentSession() {
        // CXF keeps the current message per thread. It is null when the call does not run inside a
        // CXF interceptor chain.
        Message message = PhaseInterceptorChain.getCurrentMessage();
        if (message == null) {
            return null;
        }
        SecurityContext securityContext = message.get(SecurityContext.class);
        // A principal of another type, or no principal, yields null instead of a
        // ClassCastException.
        if (securityContext == null || !(securityContext.getUserPrincipal() instanceof SessionEntity)) {
            return null;
        }
        return (SessionEntity) securityContext.getUserPrincipal();
    }
}
