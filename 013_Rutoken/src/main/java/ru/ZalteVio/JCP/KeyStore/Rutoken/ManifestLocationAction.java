/*
 * Privileged action returning the URL ManifestInstall was loaded from, or null when its protection
 * domain has no code source.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class ManifestLocationAction implements PrivilegedAction {
    public Object run() {
        CodeSource s = ManifestInstall
            .class
            .getProtectionDomain()
            .getCodeSource();
        return (s != null) ? s.getLocation() : null;
    }
}
