package ru.obretec.bsb.auth;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Роли системы: их названия для отчётов и роли, просмотр профиля которыми записывается в журнал.
 */
public class SupportedRoles {

    /** роли, которые смотрят чужие профили (не операторы обслуживания клиента) */
    private static final List<String> PRIVILEGED_FOR_VIEW_PROFILE =
            Arrays.asList("ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_ANALYTICS", "ROLE_CONTROLLER");

    /**
     * A null or empty collection gives false; codes must match exactly, case included.
     */
    public static boolean isPrivilegedRoleForViewProfile(Collection<String> roles) {
        return roles != null && roles.stream().anyMatch(PRIVILEGED_FOR_VIEW_PROFILE::contains);
    }

    /** название роли; неизвестная роль остаётся своим кодом */
    public static String transformRole(String role) {
        // A null role throws NullPointerException, because switch on a String dereferences it.
        switch (role) {
            case "ROLE_ADMIN": return "Прикладной администратор";
            case "ROLE_SECURITY": return "Администратор ИБ";
            case "ROLE_AUDITOR": return "Аудитор";
            case "ROLE_ANALYTICS": return "Бизнес аналитик";
            case "ROLE_RA_ESIA": return "Оператор Госуслуг";
            case "ROLE_RA_EBS": return "Оператор ЦО ЕСИА";
            case "ROLE_BIOMETRICS": return "Оператор биометрии";
            case "ROLE_CONTROLLER": return "Контролер";
            case "ROLE_SYSTEM": return "Система";
            default: return role;
        }
    }
}
