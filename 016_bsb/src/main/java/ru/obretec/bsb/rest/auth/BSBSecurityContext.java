/*
 * Adapts a SessionEntity to the JAX-RS SecurityContext. The session itself is returned as the
 * principal, and role checks look in the role collection of its operator.
 */
package ru.obretec.bsb.rest.auth;

import java.security.Principal;

import javax.ws.rs.core.SecurityContext;

import ru.obretec.bsb.model.SessionEntity;

public class BSBSecurityContext implements SecurityContext {

    /** моделируем пользователя через сессию */
    private SessionEntity sessionEntity;

    public BSBSecurityContext(SessionEntity sessionEntity) {
        this.sessionEntity = sessionEntity;
    }

    @Override
    public Principal getUserPrincipal() {
        return sessionEntity;
    }

    @Override
    public boolean isUserInRole(String role) {
        // A null session or a null role collection answers false instead of throwing.
        if (sessionEntity == null) {
            return false;
        }
        if (sessionEntity.getOperator().getRoles() == null) {
            return false;
        }
        return sessionEntity.getOperator().getRoles().contains(role);
    }

    @Override
    public boolean isSecure() {
        // Reported as secure whatever the actual transport.
        return true;
    }

    @Override
    public String getAuthenticationScheme() {
        return "";
    }
}
