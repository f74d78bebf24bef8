/*
 * Returns the location the JCP class was loaded from, first caching that class in JCP.jcpClass if
 * unset; null without a code source.
 */
package ru.ZalteVio.JCP;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class ProviderUrlAction implements PrivilegedAction {

  public Object run() {
    JCP.jcpClass = JCP.jcpClass == null ? JCP.forName("ru.ZalteVio.JCP.JCP") : JCP.jcpClass;
    CodeSource codesource = JCP.jcpClass.getProtectionDomain().getCodeSource();
    return codesource != null ? codesource.getLocation() : null;
  }
}
