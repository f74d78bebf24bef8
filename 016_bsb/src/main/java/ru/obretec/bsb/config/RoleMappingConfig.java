package ru.obretec.bsb.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Соответствие внешних имён ролей ролям системы (mapping.roles.*).
 */
public class RoleMappingConfig {

    /**
     * Starts as an empty map, so getRoles returns null only after setRoles(null).
     */
    private Map<String, String> roles = new HashMap<>();

    public Map<String, String> getRoles() {
        return roles;
    }

    public void setRoles(Map<String, String> roles) {
        this.roles = roles;
    }
}
