/*
 * Privileged action that returns the location URL of the code source Install was loaded from, or
 * null when its protection domain has none.
 */
package ru.ZalteVio.JCP.KeyStore.OCF;

import java.security.CodeSource;
import java.security.PrivilegedAction;

/**
 * Получить местоположение класса.
 */
final class InstallLocationAction implements PrivilegedAction {
    public Object run() {
        CodeSource cs = Install.class.getProtectionDomain().getCodeSource();
        if(cs != null)
            return cs.getLocation();
        return null;
    }
}
