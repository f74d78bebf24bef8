/*
 * Installs and removes the Rutoken key store package: install copies Rutoken.jar and registers the
 * class names of the ten RutokenStore classes with the shared KeyStoreConfig, and uninstall
 * removes those ten names and the jar. parseArgs must run first, since it supplies the settings
 * object used by every copy and removal. If install fails part way, its finally block undoes the
 * registrations and the copied jar according to flags set as each step completes. main runs the
 * package through ShellInstaller from the command line.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.net.URL;
import java.security.AccessController;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import ru.ZalteVio.Install.FileTools;
import ru.ZalteVio.Install.GeneralSettingsInterface;
import ru.ZalteVio.Install.PackageInterface;
import ru.ZalteVio.Install.ShellInstaller;
import ru.ZalteVio.JCP.Install.JCPInstaller;
import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore001;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore002;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore003;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore004;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore005;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore006;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore007;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore008;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore009;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore010;
import ru.ZalteVio.JCP.tools.JCPLogger;

public class Install implements PackageInterface
{
	/**
	 * Returned by nickname() to identify this package.
	 */
	public static final String PACKAGE_NICKNAME = "Rutoken";  
	/**
	 * Set only by parseArgs; until then it is null, and install and uninstall pass null on to the
	 * copy and remove helpers.
	 */
	private GeneralSettingsInterface settings = null;

	/**
	 * Jar list handed to ShellInstaller by main; Rutoken.jar is also the file install copies and
	 * uninstall removes.
	 */
	public static final String[] jarFiles = {"Rutoken.jar"};

	/**
	 * Holds one entry, this class's name mapped to "true", filled by the static block and handed
	 * to ShellInstaller by main.
	 */
	public static final Map installParams = new HashMap(1);

	static {
		installParams.put(Install.class.getName(), "true");		
	}
	
	public String nickname() { return PACKAGE_NICKNAME; }

	/**
	 * Keeps only the settings; the arguments, profile files and components to delete are ignored.
	 */
	public void parseArgs(String[] args, String[] profileFiles, BitSet componentsToDelete, GeneralSettingsInterface settings) {
		this.settings = settings;
	}

	public void install() throws Exception {
		// classesAdded tells the finally block to undo registrations and needRemoveFiles tells it
		// to delete the copied jar; needUninstall stays true unless every step completes.
		boolean classesAdded = false;
		boolean needUninstall = true;
		boolean needRemoveFiles = false;
		try {
			// Names come from the class literals, while uninstall uses string literals; each check
			// below logs when the two differ, in which case uninstall would not remove what
			// install registered.
			String Rutoken001_className = RutokenStore001.class.getName();
			String Rutoken002_className = RutokenStore002.class.getName();
			String Rutoken003_className = RutokenStore003.class.getName();
			String Rutoken004_className = RutokenStore004.class.getName();
			String Rutoken005_className = RutokenStore005.class.getName();
			String Rutoken006_className = RutokenStore006.class.getName();
			String Rutoken007_className = RutokenStore007.class.getName();
			String Rutoken008_className = RutokenStore008.class.getName();
			String Rutoken009_className = RutokenStore009.class.getName();
			String Rutoken010_className = RutokenStore010.class.getName();
			// запись в журнал при несовпадении имени класса
			if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore001".equals(Rutoken001_className))
				JCPLogger.errorFormat("{0} != {1}",
						new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore001", Rutoken001_className } );
			// Mismatches are only logged; installation goes on either way.
			if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore002".equals(Rutoken002_className))
				JCPLogger.errorFormat("{0} != {1}",
						new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore002", Rutoken002_className } );
			if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore003".equals(Rutoken003_className))
				JCPLogger.errorFormat("{0} != {1}",
						new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore003", Rutoken003_className } );
			if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore004".equals(Rutoken004_className))
				JCPLogger.errorFormat("{0} != {1}",
						new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore004", Rutoken004_className } );
			if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore005".equals(Rutoken005_className))
				JCPLogger.errorFormat("{0} != {1}",
						new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore005", Rutoken005_className } );
			if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore006".equals(Rutoken006_className))
				JCPLogger.errorFormat("{0} != {1}",
						new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore006", Rutoken006_className } );
			if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore007".equals(Rutoken007_className))
				JCPLogger.errorFormat("{0} != {1}",
						new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore007", Rutoken007_className } );
			if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore008".equals(Rutoken008_className))
				JCPLogger.errorFormat("{0} != {1}",
						new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore008", Rutoken008_className } );
			if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore009".equals(Rutoken009_className))
				JCPLogger.errorFormat("{0} != {1}",
						new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore009", Rutoken009_className } );
			if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore010".equals(Rutoken010_className))
				JCPLogger.errorFormat("{0} != {1}",
						new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore010", Rutoken010_className } );
			
			// The jar is copied before any registration; needRemoveFiles is set only after the
			// copy returns, so a failed copy never triggers removal of the file.
			JCPInstaller.copyFileWithCheck("Rutoken.jar", settings);
			needRemoveFiles = true;
			// Регистрируем KeyStore в конфигурационном файле хранилищ ключей
			classesAdded = KeyStoreConfig.getConfig().addClassUnchecked(Rutoken001_className);
			// &= always evaluates its right side, so all ten classes are added even after one call
			// returns false; classesAdded ends true only if every call returned true.
			classesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(Rutoken002_className);
			classesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(Rutoken003_className);
			classesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(Rutoken004_className);
			classesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(Rutoken005_className);
			classesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(Rutoken006_className);
			classesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(Rutoken007_className);
			classesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(Rutoken008_className);
			classesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(Rutoken009_className);
			classesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(Rutoken010_className);
			// Reached only when nothing above threw; an exception skips this, leaving
			// needUninstall true so the finally block rolls back while the exception still
			// propagates.
			needUninstall = false;
		}
		finally {
			// All ten registrations are removed only if classesAdded is true; a failed copy leaves
			// it false, so the config is not touched then.
			if (needUninstall && classesAdded) {
				KeyStoreConfig.getConfig().removeClass(RutokenStore001.class.getName());
				KeyStoreConfig.getConfig().removeClass(RutokenStore002.class.getName());
				KeyStoreConfig.getConfig().removeClass(RutokenStore003.class.getName());
				KeyStoreConfig.getConfig().removeClass(RutokenStore004.class.getName());
				KeyStoreConfig.getConfig().removeClass(RutokenStore005.class.getName());
				KeyStoreConfig.getConfig().removeClass(RutokenStore006.class.getName());
				KeyStoreConfig.getConfig().removeClass(RutokenStore007.class.getName());
				KeyStoreConfig.getConfig().removeClass(RutokenStore008.class.getName());
				KeyStoreConfig.getConfig().removeClass(RutokenStore009.class.getName());
				KeyStoreConfig.getConfig().removeClass(RutokenStore010.class.getName());
			}
			if (needUninstall && needRemoveFiles) {
				FileTools.removeFile("Rutoken.jar", settings);
			}
		}
	}

	/**
	 * Removes the ten names by literal string and then the jar, without checking whether install
	 * ran; settings must come from parseArgs first.
	 */
	public void uninstall() throws Exception {
		KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore001");
		KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore002");
		KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore003");
		KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore004");
		KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore005");
		KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore006");
		KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore007");
		KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore008");
		KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore009");
		KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore010");
		FileTools.removeFile("Rutoken.jar", settings);
	}

	/**
	 * No package-specific options or annotations are offered.
	 */
	public String[] options() { return new String[0]; }
	public String[] optionsAnnotation() { return new String[0]; }

	/**
	 * Names the packages this one depends on, comma-separated.
	 */
	public String depends() { return "Installer,JCP"; }

	/**
	 * Gets the code location URL inside a privileged block, then lets ShellInstaller act on args
	 * with the install parameters and jar list; the process exits with status 1 when that returns
	 * false.
	 */
	public static void main(String args[]) {
		if (!ShellInstaller.makeActionNoEx(
			(URL)AccessController.doPrivileged(
					new CodeLocationAction()),
			installParams, jarFiles, args))
			System.exit(1);
	}
}
