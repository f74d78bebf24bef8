/*
 * Runs an install of the OCF package with the single argument -install, taking its location from
 * ManifestInstallLocationAction and reusing Install's installer flags and jar list.
 */
package ru.ZalteVio.JCP.KeyStore.OCF;

import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.util.prefs.BackingStoreException;

import ru.ZalteVio.Install.ArgumentException;
import ru.ZalteVio.Install.ShellInstaller;

public class ManifestInstall {
    private ManifestInstall() {
    }

    public static void main(String[] ar)
            throws BackingStoreException, IOException, ArgumentException {
        ShellInstaller.makeAction((URL) AccessController.doPrivileged(new ManifestInstallLocationAction()),
                Install.installerFlags, Install.jarFiles, new String[]{"-install"});
    }
}
