/*
 * Installs and uninstalls the J6Oscar package. Install copies J6Oscar.jar, presets the Oscar
 * configuration, registers OscarService with the J6CF reader configuration by reflection, and adds
 * PageJ6Oscar to the control pane; if a step throws, the steps already done are undone. parseArgs
 * must run before install or uninstall, because both read the settings it stores. The static main
 * and ManifestInstall pass ALL_INSTALL and ALL_JARS to ShellInstaller, which drives the chosen
 * action.
 */
package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.lang.reflect.Method;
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
import ru.ZalteVio.JCP.pref.JCPPref;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Installer for oscar drivers.
 */
public class Install implements PackageInterface {
	public static final String PACKAGE_NICKNAME = "J6Oscar";

	public String nickname() {
		return PACKAGE_NICKNAME;
	}

	/**
	 * Set only by parseArgs. Install and uninstall pass it to file copy and removal, and uninstall
	 * asks it whether preferences should be removed.
	 */
	private GeneralSettingsInterface settings = null;

	public void parseArgs(String[] nick, String[] options, BitSet opname,
		GeneralSettingsInterface s) throws ArgumentException 
	{
		settings = s;
	}

	public static final String[] ALL_JARS = new String[] {
		PACKAGE_NICKNAME + ".jar"
	};

	public static final Map ALL_INSTALL = new HashMap(1);
	static {
		ALL_INSTALL.put(Install.class.getName(), "true");
	}

	/**
	 * Runs automatic installation for oscar driver.
	 * <ol>
	 * <li>Copies file <code>J6Oscar.jar</code>.</li>
	 * <li>Presets the Oscar configuration.</li>
	 * <li><code>OscarService</code> will be registered as a reader service.</li>
	 * <li><code>PageJ6Oscar</code> will be added to the control pane.</li>
	 * </ol>
	 * Completed steps are undone if a later step fails.
	 */
	public void install() throws Exception {
		// Each flag marks a completed step for rollback. success is cleared only after the last
		// step, so the finally block undoes steps only when an exception escapes the try.
		boolean isRegister = false;
		boolean isClass = false;
		boolean isFile = false;
		boolean success = true;
		try {
		String serv = OscarService.class.getName();
		String pane = PageJ6Oscar.class.getName();
		// uninstall removes entries by these literal names, so a mismatch with the real class
		// names is logged but does not stop installation.
		if (!"ru.ZalteVio.JCP.KeyStore.J6Oscar.OscarService".equals(serv)) {
			JCPLogger.warning("ru.ZalteVio.JCP.KeyStore.J6Oscar.OscarService != ", serv);
		}
		if (!"ru.ZalteVio.JCP.KeyStore.J6Oscar.PageJ6Oscar".equals(pane)) {
			JCPLogger.warning("ru.ZalteVio.JCP.KeyStore.J6Oscar.PageJ6Oscar != ", pane);
		}
		JCPInstaller.copyFileWithCheck(PACKAGE_NICKNAME + ".jar", settings);
		isFile = true;
		OscarConfig.preset();
		// registerService returns false on any failure instead of throwing, so install continues
		// and rollback skips unregistering.
		isRegister = registerService(serv);
		isClass = MainControlPaneConfig.getConfig().addClassUnchecked(pane);
		success = false;
		} finally {
			if (success && isClass) {
				MainControlPaneConfig.getConfig().removeClass(PageJ6Oscar.class.getName());
			}
			if (success && isRegister) {
				unregisterService(OscarService.class.getName());
			}
			if (success && isFile) {
				FileTools.removeFile(PACKAGE_NICKNAME + ".jar", settings);
			}
		}
	}

	/**
	 * Runs automatic uninstallation for oscar driver.
	 * <ol>
	 * <li>Unregisters <code>OscarService</code> as a reader service.</li>
	 * <li>Removes <code>PageJ6Oscar</code> from the control pane.</li>
	 * <li>Removes the Oscar preferences if settings are to be removed.</li>
	 * <li>Removes file <code>J6Oscar.jar</code>.</li>
	 * </ol>
	 */
	public void uninstall() throws Exception {
		unregisterService("ru.ZalteVio.JCP.KeyStore.J6Oscar.OscarService");
		MainControlPaneConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.J6Oscar.PageJ6Oscar");
		if (settings.isRemoveSettings()) {
			new JCPPref(OscarConfig.class).removeNode();
		}
		FileTools.removeFile(PACKAGE_NICKNAME + ".jar", settings);
	}

	/**
	 * Calls ReaderConfig.addService by reflection, so this class has no compile-time link to J6CF;
	 * any exception is logged and reported as false.
	 */
	private static boolean registerService(String serv) {
		try {
			Class reader = Class.forName("ru.ZalteVio.JCP.KeyStore.J6CF.ReaderConfig");
			Method add = reader.getMethod("addService", new Class[] { String.class });
			Object flag = add.invoke(null, new Object[] { serv });
			return ((Boolean) flag).booleanValue();
		} catch (Exception e) {
			JCPLogger.thrown(e);
			return false;
		}
	}

	/**
	 * Errors are logged and swallowed, so uninstall continues with its remaining steps.
	 */
	private static void unregisterService(String serv) {
		try {
			Class reader = Class.forName("ru.ZalteVio.JCP.KeyStore.J6CF.ReaderConfig");
			Method remove = reader.getMethod("removeService", new Class[] { String.class });
			remove.invoke(null, new Object[] { serv });
		} catch (Exception e) {
			JCPLogger.thrown(e);
		}
	}

	public String[] options() {
		return new String[] { };
	}

	public String[] optionsAnnotation() {
		return new String[] { };
	}
	
	/**
	 * Comma-separated names of packages this one relies on.
	 */
	public String depends() {
		return "Installer,JCP,J6CF";
	}

	/**
	 * The location comes from a privileged action; the process exits with status 1 when the action
	 * fails.
	 */
	public static void main(String[] args) {
		URL loc = (URL) AccessController.doPrivileged(new CodeSourceLocationAction());
		boolean done = ShellInstaller.makeActionNoEx(loc, ALL_INSTALL, ALL_JARS, args);
		if (!done) {
			System.exit(1);
		}
	}
}
