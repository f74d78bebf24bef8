/*
 * Privileged action that returns the code source location URL of the ManifestInstall class, or
 * null when its protection domain has no code source.
 */
package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class ManifestLocationAction
    implements PrivilegedAction
{

    @Override
    public final Object run()
    {
        CodeSource codesource = ManifestInstall.class.getProtectionDomain().getCodeSource();
        if(codesource != null)
            return codesource.getLocation();
        else
            return null;
    }

    ManifestLocationAction()
    {
    }
}
