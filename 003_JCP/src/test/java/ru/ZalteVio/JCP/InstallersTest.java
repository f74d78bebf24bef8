/*
 * Runs the store installers each in a child JVM whose preferences roots point at folders under a
 * temporary directory, and installs into a lib folder there. Each run records its combined output
 * and exit code. The written settings are then read back from the child's prefs.xml files by a
 * regular expression. The tests check that packages need their base installed first and that a
 * failed copy takes back the settings already made. They also check that uninstalling in reverse
 * order leaves only HDImageStore, and that a bad option changes nothing.
 */
package ru.ZalteVio.JCP;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ZalteVio.JCP.KeyStore.J6CF.ReaderConfig;
import ru.ZalteVio.JCP.KeyStore.J6Oscar.OscarConfig;
import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Each installer run as a user runs it, in a JVM of its own with its own preferences
 * folder, installing into a folder of its own.
 */
class InstallersTest {

	/**
	 * The package prefix for installer mains and for the store and page class names in the
	 * settings.
	 */
	static final String KS = "ru.ZalteVio.JCP.KeyStore.";

	@TempDir
	Path dir;

	/**
	 * The combined stdout and stderr of the last run, used as the assertion message.
	 */
	String out;

	int run(String main, String... args) throws Exception {
		// pref() reads the system node files from this folder, made before the child runs.
		Files.createDirectories(dir.resolve("prefs/system/.systemPrefs"));
		// The same java and class path as the test, with java.util.prefs.systemRoot and userRoot
		// set under the temporary directory.
		List<String> cmd = new ArrayList<>(Arrays.asList(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), "-Djava.util.prefs.systemRoot=" + dir.resolve("prefs/system"),
			"-Djava.util.prefs.userRoot=" + dir.resolve("prefs/user"), KS + main));
		cmd.addAll(Arrays.asList(args));
		// stderr is merged into stdout, so one stream holds all output.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Read to the end before waitFor, so the child cannot block on a full output pipe.
		out = new String(p.getInputStream().readAllBytes());
		return p.waitFor();
	}

	int install(String main) throws Exception {
		// Every install goes into the same lib folder, which jar() checks.
		return run(main, "-install", "-dir", dir.resolve("lib").toString());
	}

	int uninstall(String main) throws Exception {
		// -removesettings is passed as well, so the installers' settings are expected gone too.
		return run(main, "-uninstall", "-removesettings", "-dir", dir.resolve("lib").toString());
	}

	/** a setting the runs wrote, read from the preferences file of its node ("" if none) */
	String pref(String node, String key) throws Exception {
		// Dots become folders. For example, KS + "J6CF.ReaderConfig" maps to
		// .../ru/ZalteVio/JCP/KeyStore/J6CF/ReaderConfig/prefs.xml.
		Path file = dir.resolve("prefs/system/.systemPrefs").resolve(node.replace('.', '/')).resolve("prefs.xml");
		// The key is quoted, so its characters match literally. Only the first match is returned,
		// and a missing file or key gives "".
		Matcher m = Pattern.compile("key=\"" + Pattern.quote(key) + "\" value=\"([^\"]*)\"")
			.matcher(Files.exists(file) ? Files.readString(file) : "");
		return m.find() ? m.group(1) : "";
	}

	String stores() throws Exception {
		// The configured stores as one string, such as "class=name;" entries.
		return pref(KS + "KeyStoreConfig", "KeyStores");
	}

	String pages() throws Exception {
		// The configured control panel pages, separated by ";".
		return pref("ru.ZalteVio.JCP.ControlPane.MainControlPaneConfig", "Pages");
	}

	boolean jar(String name) {
		return Files.isRegularFile(dir.resolve("lib").resolve(name));
	}

	@Test
	void j6cfInstallsAndUninstalls() throws Exception {
		assertEquals(0, install("J6CF.Install"), out);
		assertTrue(jar("J6CF.jar"));
		assertTrue(stores().contains(KS + "J6CF.J6CFStore=J6CFStore") && pages().contains(KS + "J6CF.PageJ6CF"));
		// The install sets the reader timeout to 5.
		assertEquals("5", pref(KS + "J6CF.ReaderConfig", "ConfigReader_class_Timeout"));

		assertEquals(0, uninstall("J6CF.Install"), out);
		assertFalse(jar("J6CF.jar") || stores().contains("J6CF") || pages().contains("J6CF"));
		// After uninstalling, the timeout is gone from its node.
		assertEquals("", pref(KS + "J6CF.ReaderConfig", "ConfigReader_class_Timeout"));
	}

	@Test
	void packagesNeedTheirBaseInstalledFirstAndAllInstall() throws Exception {
		// J6Oscar refuses to install without J6CF and names J6CF in its output.
		assertNotEquals(0, install("J6Oscar.Install"), out);
		assertTrue(out.contains("J6CF"), out);
		assertNotEquals(0, run("Oscar.SilentInstall"), out);
		// The failed Oscar run left no page behind.
		assertFalse(pages().contains("Oscar"));

		// The manifest installs of J6CF, J6Oscar and OCF all succeed here, with no -dir given.
		assertEquals(0, run("J6CF.ManifestInstall"), out);
		assertEquals(0, run("J6Oscar.ManifestInstall"), out);
		assertEquals(0, run("OCF.ManifestInstall"), out);
		// the Oscar jar is copied last: when that fails, the page and the card factory are taken back
		Files.createFile(dir.resolve("file"));
		// -dir names a regular file, so copying the Oscar jar there fails.
		assertNotEquals(0, run("Oscar.Installer", "-install", "-dir", dir.resolve("file").toString()), out);
		assertFalse(pages().contains("Oscar.PageOscar") || pref("opencard", "OpenCard.services").contains("Oscar"));
		assertEquals(0, install("Oscar.Installer"), out);
		assertEquals(0, install("Rutoken.Install"), out);
		// Installing Oscar and Rutoken sets J6Oscar's service as the reader's services.
		assertEquals(KS + "J6Oscar.OscarService", pref(KS + "J6CF.ReaderConfig", "ConfigReader_class_Services"));
		assertTrue(stores().contains(KS + "OCF.OCFStore=") && stores().contains(KS + "OCF.stores.OCFStore010="));
		assertTrue(stores().contains(KS + "Rutoken.stores.RutokenStore010="));
		// The pages keep the order in which their packages were installed.
		assertEquals(KS + "J6CF.PageJ6CF;" + KS + "J6Oscar.PageJ6Oscar;" + KS + "OCF.PageOCF;" + KS + "Oscar.PageOscar", pages());
		assertEquals(KS + "Oscar.ConfigCardServiceFactory", pref("opencard", "OpenCard.services"));
		assertTrue(jar("Oscar.jar") && jar("Rutoken.jar"));

		// Uninstalled in reverse order of install. Each must succeed, and out names the run on
		// failure.
		for (String main : new String[] {"Rutoken.Install", "Oscar.Installer", "OCF.Install", "J6Oscar.Install", "J6CF.Install"})
			assertEquals(0, uninstall(main), out);
		// Only the HDImageStore entry is left in the stores.
		assertEquals("ru.ZalteVio.JCP.KeyStore.HDImage.HDImageStore=HDImageStore;", stores());
		assertEquals("", pages() + pref("opencard", "OpenCard.services"));
		// Every jar the runs copied is removed.
		try (var files = Files.list(dir.resolve("lib"))) {
			assertEquals(0, files.count());
		}
	}

	@Test
	void unknownOptionPrintsUsageAndChangesNothing() throws Exception {
		// The bad option makes the run exit nonzero. Its output names the option and prints a
		// usage listing -uninstall.
		assertNotEquals(0, run("J6CF.Install", "-install", "-bogus", "-dir", dir.resolve("lib").toString()));
		assertTrue(out.contains("-bogus") && out.contains("Usage") && out.contains("-uninstall"), out);
		// Neither stores, pages nor the jar were written.
		assertEquals("", stores() + pages());
		assertFalse(jar("J6CF.jar"));
	}

	/** An install keeps the reader and card settings the user has made. */
	@Test
	void presetKeepsSettings() throws Exception {
		// This test runs in the test's own JVM and its real preferences, not in a child. The keys
		// it sets are removed in the finally block.
		JCPPref reader = new JCPPref(ReaderConfig.class);
		JCPPref oscar = new JCPPref(OscarConfig.class);
		try {
			reader.putInt("ConfigReader_class_Timeout", 9);
			OscarConfig.setDefault(null, null, "0C00", null);
			// preset() leaves the timeout of 9 and the folders value "0C00" already set.
			ReaderConfig.preset();
			OscarConfig.preset();
			assertEquals(9, reader.getInt("ConfigReader_class_Timeout", -1));
			assertEquals("0C00", new OscarConfig().getConfigurationFolders());
		} finally {
			reader.remove("ConfigReader_class_Timeout");
			oscar.remove("OscarConfig_class_Config");
		}
	}
}
