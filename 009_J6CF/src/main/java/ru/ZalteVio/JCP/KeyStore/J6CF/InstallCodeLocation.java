/*
 * Privileged action yielding the URL Install was loaded from, or null without a code source.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class InstallCodeLocation implements PrivilegedAction {
  public final Object run() {
    CodeSource cs = Install.class.getProtectionDomain().getCodeSource();
    return (cs!=null)?cs.getLocation():null;
  }
}
