package ru.obretec.bsb.auth;

import java.security.Principal;

import javax.ws.rs.core.SecurityContext;

import ru.obretec.bsb.dto.UserRecords;

/**
 * Security context of a request authenticated by its bearer token: the principal is the settings
 * record of that token.
 */
public class BSBSecurityContext implements SecurityContext {

    private final UserRecords.Record record;

    public BSBSecurityContext(UserRecords.Record record) {
        this.record = record;
    }

    @Override
    public Principal getUserPrincipal() {
        return record;
    }

    @Override
    public boolean isUserInRole(String role) {
        // No roles: every role check answers false.
        return false;
    }

    @Override
    public boolean isSecure() {
        // Reported insecure whatever the transport.
        return false;
    }

    @Override
    public String getAuthenticationScheme() {
        return "Bearer";
    }
}
