package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.security.CodeSource;
import java.security.PrivilegedAction;

/**
 * Привилегированное действие получения кодовой базы Installer'а.
 *
 */
final class CodeLocationAction implements PrivilegedAction {
    /**
     * Запускает действие получения кодовой базы Installer'а.
     *
     * @return Кодовая база.
     */
    public Object run() {
        // The code source can be null, for example for bootstrap classes. In that case null is
        // returned instead of a location.
        CodeSource cs = Installer.class.getProtectionDomain().getCodeSource();
        return (cs != null ? cs.getLocation() : null);
    }
}
