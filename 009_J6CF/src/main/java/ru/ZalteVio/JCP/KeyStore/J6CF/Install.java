/*
 * Installer package for the J6CF module. install copies the module jar, presets the reader
 * configuration and registers the key store class and the control panel page, while uninstall
 * removes both registrations, optionally drops stored reader preferences and deletes the jar.
 * parseArgs must run before either, since both use the settings it stores. main runs the shell
 * installer with the package map and jar list built here and exits with status 1 on failure.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

import java.net.URL;
import java.security.AccessController;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import ru.ZalteVio.Install.ArgumentException;
import ru.ZalteVio.Install.FileTools;
import ru.ZalteVio.Install.GeneralSettingsInterface;
import ru.ZalteVio.Install.PackageInterface;
import ru.ZalteVio.Install.ShellInstaller;
import ru.ZalteVio.JCP.ControlPane.MainControlPaneConfig;
import ru.ZalteVio.JCP.Install.JCPInstaller;
import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCP.pref.JCPPref;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Класс инсталяции "JCP/J6CF".
 */
public class Install implements PackageInterface
{
  /**
   * @see PackageInterface#nickname()
   */
  public String nickname()
  {
    return PACKAGE_NICKNAME;
  }

  /**
   * @see PackageInterface#parseArgs(String[], String[], BitSet,
   * GeneralSettingsInterface)
   */
  public void parseArgs( String[] args,
                         String[] argOpt,
                         BitSet flags,
                         GeneralSettingsInterface generalSettings )
    throws ArgumentException
  {
    // Only the general settings are kept; arguments, options and flags are ignored.
    this.settings = generalSettings;
  }

  /**
   * @see PackageInterface#install()
   */
  public void install() throws Exception
  {
    // Each flag marks a finished step so the finally block undoes just those steps when a later
    // one throws.
    boolean isKstoreClass = false, isControlPane = false, isComplete = false,
      jar_copied = false;
    try {
      // Creating a J6CFStore first makes install fail before any file is copied if that class
      // cannot be constructed.
      new J6CFStore();
      String keystoreClassName = J6CFStore.class.getName();
      String controlPaneClassName = PageJ6CF.class.getName();
      // A mismatch with the literal names that uninstall uses is only logged; install goes on.
      if( !"ru.ZalteVio.JCP.KeyStore.J6CF.J6CFStore"
        .equals( keystoreClassName ) )
        JCPLogger.error( "ru.ZalteVio.JCP.KeyStore.J6CF.J6CFStore != "
          + keystoreClassName );
      if( !"ru.ZalteVio.JCP.KeyStore.J6CF.PageJ6CF"
        .equals( controlPaneClassName ) )
        JCPLogger.error( "ru.ZalteVio.JCP.KeyStore.J6CF.PageJ6CF != "
          + controlPaneClassName );
      // копируем jar-файл
      JCPInstaller.copyFileWithCheck( PACKAGE_NICKNAME + ".jar", settings );
      jar_copied = true;
      // настраиваем класс считывателя на стандартное окружение
      ReaderConfig.preset();

      // добавляем хранилище
      isKstoreClass = KeyStoreConfig.getConfig().addClassUnchecked(
        keystoreClassName );
      // добавляем панель управления
      isControlPane = MainControlPaneConfig.getConfig().addClassUnchecked(
        controlPaneClassName );
      // Set last, so any exception above leaves it false and triggers the rollback.
      isComplete = true;
    }
    finally {
      // Rollback runs in reverse order of the steps (control panel, key store, then jar), and the
      // exception still propagates.
      if( !isComplete && isControlPane )
        MainControlPaneConfig.getConfig().removeClass(
          PageJ6CF.class.getName() );
      if( !isComplete && isKstoreClass )
        KeyStoreConfig.getConfig().removeClass(
          J6CFStore.class.getName() );
      if( !isComplete && jar_copied )
        FileTools.removeFile( PACKAGE_NICKNAME + ".jar", settings );
    }
  }

  /**
   * @see PackageInterface#uninstall()
   */
  public void uninstall() throws Exception
  {
    // удаляем хранилище и панель управления
    KeyStoreConfig.getConfig().removeClass(
      "ru.ZalteVio.JCP.KeyStore.J6CF.J6CFStore" );
    MainControlPaneConfig.getConfig().removeClass(
      "ru.ZalteVio.JCP.KeyStore.J6CF.PageJ6CF" );
    // Reader preferences are removed only when the general settings ask for it.
    if( settings.isRemoveSettings() ) {
      JCPPref pref = new JCPPref( ReaderConfig.class );
      pref.removeNode();
    }
    FileTools.removeFile( PACKAGE_NICKNAME + ".jar", settings );
  }

  /**
   * @see PackageInterface#options()
   */
  public String[] options()
  {
    return new String[0];
  }

  /**
   * @see PackageInterface#optionsAnnotation()
   */
  public String[] optionsAnnotation()
  {
    return new String[0];
  }

  /**
   * @see PackageInterface#depends()
   */
  public String depends()
  {
    return "Installer,JCP";
  }

  /**
   * Base name of the module jar and the name returned by nickname.
   */
  public static final String PACKAGE_NICKNAME = "J6CF";

  private GeneralSettingsInterface settings = null;

  public static final String ALL_JARS[] =
  {
    PACKAGE_NICKNAME + ".jar"
  };

  public static final Map ALL_INSTALL;

  public static void main( String args[] )
  {
    // The code location is read in a privileged action; a false result from makeActionNoEx exits
    // with status 1.
    if( !ShellInstaller.makeActionNoEx((URL)AccessController.doPrivileged(
      new InstallCodeLocation() ), ALL_INSTALL, ALL_JARS, args ) )
      System.exit( 1 );
  }

  static
  {
    // Holds the single entry mapping this installer class to "true".
    ALL_INSTALL = new HashMap( 1 );
    ALL_INSTALL.put( Install.class.getName(), "true" );
  }
}
