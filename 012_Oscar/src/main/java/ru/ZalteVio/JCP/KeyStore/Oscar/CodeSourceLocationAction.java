/*
 * Returns the location SilentInstall was loaded from, or null when its protection domain has no
 * code source.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class CodeSourceLocationAction implements PrivilegedAction {
    public Object run() {
	CodeSource cs = SilentInstall
	    .class.getProtectionDomain().getCodeSource();
	return cs != null ? cs.getLocation() : null;
    }
}
