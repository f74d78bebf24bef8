/*
 * Installs and uninstalls the Oscar package. Installation registers the control-panel page and the
 * card service factory, then copies the package jar. If a later step fails, the finally block
 * undoes whichever registrations had succeeded. The factory is registered through OpenCard
 * properties, reached by reflection on a class name, so that class is resolved only at run time.
 * main resolves where the code was loaded from and hands that location, registeredClasses,
 * jarNames and the arguments to ShellInstaller, exiting with status 1 when it reports failure.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.AccessController;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import ru.ZalteVio.Install.FileTools;
import ru.ZalteVio.Install.GeneralSettingsInterface;
import ru.ZalteVio.Install.PackageInterface;
import ru.ZalteVio.Install.ShellInstaller;
import ru.ZalteVio.JCP.ControlPane.MainControlPaneConfig;
import ru.ZalteVio.JCP.Install.JCPInstaller;
import ru.ZalteVio.JCP.pref.ConfigurationException;
import ru.ZalteVio.JCP.pref.JCPPref;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Установщик пакета Oscar.
 */
public class Installer implements PackageInterface {
  /**
   * Псевдоним пакета.
   */
  public static final String PACKAGE_NICKNAME = "Oscar";

  /**
   * Общие настройки установки.
   */
  private GeneralSettingsInterface settings = null;

  public String nickname() {
    return PACKAGE_NICKNAME;
  }

  /*
   * Опции установки.
   */
  public void parseArgs(String[] args,
                        String[] options,
                        BitSet values,
                        GeneralSettingsInterface settings) {
    // Only the settings are kept, and args, options and values are ignored. install and uninstall
    // both read this field, so this call has to come before either of them.
    this.settings = settings;
  }

  /**
   * Список JAR-архивов, входящих в пакет.
   */
  public static final String[] jarNames = {"Oscar.jar"};

  /**
   * Классы, передаваемые установщику.
   */
  public static final Map registeredClasses = new HashMap(1);

  static {
    // The single entry maps this installer's class name to "true"; both main here and
    // SilentInstall pass this map to ShellInstaller.
    registeredClasses.put(Installer.class.getName(), "true");
  }

  /**
   * The steps run in a fixed order: check class names, create default layout settings, add the
   * page, register the factory, copy the jar. Only the last step marks success.
   */
  public void install() throws IOException, ConfigurationException {
    String cfName = ConfigCardServiceFactory.class.getName();
    String controlPaneName = PageOscar.class.getName();

    // Each flag records whether its registration really took place, so the rollback in finally
    // touches only what this call added.
    boolean cpAdded = false;
    boolean cfAdded = false;
    boolean installed = false;

    try {
      // Проверка, что имя класса фабрики не изменено.
      if (!"ru.ZalteVio.JCP.KeyStore.Oscar.ConfigCardServiceFactory".equals(cfName)) {
        // A mismatch is only logged and installation carries on, because uninstall removes entries
        // by these literal names.
        JCPLogger.errorFormat("{0} != {1}",
            new Object[] {"ru.ZalteVio.JCP.KeyStore.Oscar.ConfigCardServiceFactory", cfName});
      }

      // Проверка, что имя класса страницы не изменено.
      if (!"ru.ZalteVio.JCP.KeyStore.Oscar.PageOscar".equals(controlPaneName)) {
        JCPLogger.errorFormat("{0} != {1}",
            new Object[] {"ru.ZalteVio.JCP.KeyStore.Oscar.PageOscar", controlPaneName});
      }

      // Гарантирует создание настроек по умолчанию.
      FileLayout.initDefault();

      cpAdded = MainControlPaneConfig.getConfig().addClassUnchecked(PageOscar.class.getName());

      // False here, whether returned by addCardFactory or caused by a logged reflection error,
      // leaves cfAdded unset so rollback skips unregistering.
      cfAdded = registerCardFactory(ConfigCardServiceFactory.class.getName());

      // The copy runs after both registrations, so if it throws, installed stays false and both
      // are rolled back.
      JCPInstaller.copyFileWithCheck("Oscar.jar", settings);

      installed = true;
    } finally {
      // For example, if the page was added, factory registration returned false and the copy then
      // threw, only the page is removed here.
      if (!installed) {
        if (cpAdded) {
          MainControlPaneConfig.getConfig().removeClass(PageOscar.class.getName());
        }

        if (cfAdded) {
          unregisterCardFactory(ConfigCardServiceFactory.class.getName());
        }
      }
    }
  }

  public String[] options() {
    return new String[0];
  }

  public String[] optionsAnnotation() {
    return new String[0];
  }

  public String depends() {
    return "Installer,JCP,OCF";
  }

  public void uninstall() throws BackingStoreException, ConfigurationException, IOException {
    // Removal uses literal class names and needs settings from parseArgs. The preferences node
    // holding the layout is deleted only when the settings ask for it, and the jar is always
    // removed.
    unregisterCardFactory("ru.ZalteVio.JCP.KeyStore.Oscar.ConfigCardServiceFactory");
    MainControlPaneConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Oscar.PageOscar");
    if (settings.isRemoveSettings()) {
      new JCPPref(FileLayout.class).removeNode();
    }
    FileTools.removeFile("Oscar.jar", settings);
  }

  private static boolean registerCardFactory(String cf) {
    try {
      Class proto = Class.forName("ru.ZalteVio.JCP.KeyStore.OCF.OpenCardProperties");
      Method method = proto.getMethod("addCardFactory", new Class[] {String.class});

      // The result of addCardFactory is cast straight to Boolean; any exception on the way is
      // logged and turns into false below.
      return (Boolean) method.invoke(null, new Object[] {cf});
    } catch (Exception e) {
      JCPLogger.thrown(e);
    }

    return false;
  }

  /**
   * The result of removeCardFactory is ignored, and failures are only logged, so uninstall
   * continues past them.
   */
  private static void unregisterCardFactory(String cf) {
    try {
      Class proto = Class.forName("ru.ZalteVio.JCP.KeyStore.OCF.OpenCardProperties");
      Method method = proto.getMethod("removeCardFactory", new Class[] {String.class});

      method.invoke(null, new Object[] {cf});
    } catch (Exception e) {
      JCPLogger.thrown(e);
    }
  }

  /**
   * Устанавливает дополнительный драйвер.
   *
   * @param args данные установщика
   */
  public static void main(String[] args) {
    URL location = null;

    // Получение URL расположения кода.
    location = (URL) AccessController.doPrivileged(new CodeLocationAction());

    // makeActionNoEx reports failure through its return value rather than an exception, and that
    // is mapped to a nonzero exit status.
    if (!ShellInstaller.makeActionNoEx(location, registeredClasses, jarNames, args)) {
      System.exit(1);
    }
  }
}
