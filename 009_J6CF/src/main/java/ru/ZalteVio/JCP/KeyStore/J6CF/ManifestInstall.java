/*
 * Runs the shell installer for the J6CF package with a fixed "-install" argument and a code
 * location read in a privileged action; unlike Install.main, failures propagate as exceptions.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.util.prefs.BackingStoreException;

import ru.ZalteVio.Install.ArgumentException;
import ru.ZalteVio.Install.ShellInstaller;

public class ManifestInstall
{
  private ManifestInstall()
  {
  }

  public static void main( String[] args )
    throws BackingStoreException, IOException, ArgumentException
  {
    ShellInstaller.makeAction( (URL)AccessController.doPrivileged(
      new ManifestInstallCodeLocation() ), Install.ALL_INSTALL,
      Install.ALL_JARS, new String[] {
        "-install"} );
  }
}
