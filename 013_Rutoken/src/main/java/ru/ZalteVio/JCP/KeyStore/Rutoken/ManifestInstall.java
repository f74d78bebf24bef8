/*
 * Command-line entry that finds its own code source and runs the shell installer with a fixed
 * -install argument, ignoring whatever arguments were given; any failure leaves main as an
 * exception.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.util.prefs.BackingStoreException;

import ru.ZalteVio.Install.ArgumentException;
import ru.ZalteVio.Install.ShellInstaller;

public class ManifestInstall {
    private ManifestInstall() {}
    public static void main(String[] args)
        throws BackingStoreException, IOException, ArgumentException
    {
        URL url = (URL) AccessController.doPrivileged(
            new ManifestLocationAction()
        );
        ShellInstaller.makeAction(
            url,
            Install.installParams,
            Install.jarFiles,
            new String[] { "-install" });
    }
}
