package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.util.prefs.BackingStoreException;

import ru.ZalteVio.Install.ArgumentException;
import ru.ZalteVio.Install.ShellInstaller;

/**
 * Обслуживает процесс установки драйвера Oscar для OpenCard
 * в автоматическом режиме.
 */
public class SilentInstall {
  /**
   * Данный класс не следует создавать.
   */
  private SilentInstall() {
  }

  /**
   * Производит установку драйвера Oscar в автоматическом режиме.
   */
  public static void main(String[] args) throws BackingStoreException, IOException, ArgumentException {
    URL location = null;

    // Получение URL расположения кода.
    location = (URL) AccessController.doPrivileged(new CodeSourceLocationAction());

    // The fixed "-install" command is used, and the arguments passed to main are ignored.
    String[] cmd = {"-install"};

    // This passes the same class map and JAR list as Installer.main, but errors are not turned
    // into an exit code here.
    ShellInstaller.makeAction(location, Installer.registeredClasses, Installer.jarNames, cmd);
  }
}
