/*
 * Privileged action that returns the code source location URL of the Install class, or null when
 * its protection domain has no code source.
 */
package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class CodeSourceLocationAction
    implements PrivilegedAction
{

    @Override
    public final Object run()
    {
        CodeSource codesource = Install.class.getProtectionDomain().getCodeSource();
        if(codesource != null)
            return codesource.getLocation();
        else
            return null;
    }

    CodeSourceLocationAction()
    {
    }
}
