/*
 * Privileged action returning the URL Install was loaded from, or null when no code source exists.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class CodeLocationAction implements PrivilegedAction {
    public Object run() {
        CodeSource s = Install.class.getProtectionDomain().getCodeSource();
        return (s != null) ? s.getLocation() : null;
    }
}
