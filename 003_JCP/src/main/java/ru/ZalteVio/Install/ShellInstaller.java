/*
 * Parses an installer command line, builds package objects by reflection, and drives them through
 * install or uninstall. Each package gets its own BitSet of given options and an array of option
 * values, which packageOption fills; parseArgs then hands them over together with one shared
 * Settings. The installed nicknames are kept in a JCPPref entry as comma-separated text. Both
 * install and uninstall write that entry back after every package, so the stored list keeps
 * matching the work done if a later step fails. Install checks dependencies and jar files before
 * changing anything, and undoes the packages installed in the same call if one of them fails.
 */
package ru.ZalteVio.Install;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Установщик пакетов из командной строки:
 * <code>-install</code> или <code>-uninstall</code>, общие опции и опции пакетов.
 * Установленные пакеты записываются в настройки: по ним проверяются зависимости.
 */
public final class ShellInstaller {

	/** Пакеты, которые есть всегда: сам установщик и провайдер, на которых собраны пакеты. */
	private static final List BASE_PACKAGES = Arrays.asList(new String[] {"Installer", "JCP"});
	/**
	 * Preference key whose value is the comma-separated list of installed package nicknames.
	 */
	private static final String PACKAGES_KEY = "Packages";

	/**
	 * Pairs of option syntax and help text, used only by printUsage; makeAction parses these
	 * options with hard-coded checks.
	 */
	private static final String[][] GENERAL_OPTIONS = {
		{"-install", "install the packages"},
		{"-uninstall", "uninstall the packages"},
		{"-removesettings", "with -uninstall: remove the settings of the packages too"},
		{"-dir <folder>", "folder the jar files are installed to (default: the folder of the JCP provider)"},
	};

	private ShellInstaller() {
	}

	/**
	 * Выполняет действие командной строки; ошибку печатает (с подсказкой, если ошибка
	 * в аргументах) и возвращает false.
	 */
	public static boolean makeActionNoEx(URL codeLocation, Map installers, String[] jars, String[] args) {
		// ArgumentException also prints usage because the user can correct the command line; other
		// failures print only the message and the stack trace of their cause.
		try {
			makeAction(codeLocation, installers, jars, args);
			return true;
		} catch (ArgumentException e) {
			System.err.println(e.getMessage());
			// The packages are created again here because makeAction keeps its list local; the
			// help text shows the options of every enabled package.
			printUsage(System.err, createPackages(installers));
		} catch (Exception e) {
			System.err.println(e.getMessage() != null ? e.getMessage() : e.toString());
			if (e.getCause() != null)
				e.getCause().printStackTrace();
		}
		return false;
	}

	/**
	 * Разбирает командную строку, создаёт пакеты из классов installers (значение "true"),
	 * проверяет зависимости и файлы jars, затем устанавливает или удаляет пакеты.
	 * Если пакет не установился, уже установленные в этом вызове пакеты удаляются.
	 * @param codeLocation откуда загружен установщик: рядом лежат файлы jars
	 */
	public static void makeAction(URL codeLocation, Map installers, String[] jars, String[] args)
		throws BackingStoreException, IOException, ArgumentException {
		List packages = createPackages(installers);
		Settings settings = new Settings(codeLocation);
		// Null until -install or -uninstall is seen, so a second one can be detected in the loop
		// and a missing one after it.
		Boolean install = null;
		// Both flags[p] and values[p] are indexed like options() of package p: option i of package
		// p sets bit i and values[p][i].
		BitSet[] flags = new BitSet[packages.size()];
		String[][] values = new String[packages.size()][];
		for (int p = 0; p < packages.size(); p++) {
			flags[p] = new BitSet();
			values[p] = new String[((PackageInterface) packages.get(p)).options().length];
		}
		// Options may come in any order; an argument that is neither a general option nor an
		// option of at least one package stops parsing.
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if ("-install".equals(arg) || "-uninstall".equals(arg)) {
				if (install != null)
					throw new ArgumentException("Only one of -install, -uninstall may be given");
				install = Boolean.valueOf("-install".equals(arg));
			} else if ("-removesettings".equals(arg)) {
				settings.removeSettings = true;
			} else if ("-dir".equals(arg)) {
				// -dir takes the next argument and the pre-increment skips it in the loop; for
				// args {"-install", "-dir"}, i reaches 2 == args.length, so the folder is missing.
				if (++i == args.length)
					throw new ArgumentException("-dir needs a folder");
				settings.installFolder = new File(args[i]);
			} else if (!packageOption(packages, arg, flags, values)) {
				throw new ArgumentException("Unknown option: " + arg);
			}
		}
		if (install == null)
			throw new ArgumentException("One of -install, -uninstall must be given");
		// Packages receive their options only after the whole line has been checked, so a bad
		// argument later in the line never reaches parseArgs of any package.
		for (int p = 0; p < packages.size(); p++)
			((PackageInterface) packages.get(p)).parseArgs(args, values[p], flags[p], settings);

		JCPPref prefs = new JCPPref(ShellInstaller.class);
		// Splitting an empty stored value gives [""], which remove("") turns into an empty list;
		// "A,B" gives [A, B].
		List installed = new ArrayList(Arrays.asList(prefs.get(PACKAGES_KEY, "").split(",")));
		installed.remove("");
		if (install.booleanValue())
			install(packages, jars, settings, installed, prefs);
		else
			uninstall(packages, installed, prefs);
	}

	private static void install(List packages, String[] jars, Settings settings, List installed, JCPPref prefs)
		throws IOException {
		// A dependency may be met by an installed package, a base package, or a package earlier in
		// this call, so the iteration order of installers decides whether the checks pass.
		List available = new ArrayList(installed);
		available.addAll(BASE_PACKAGES);
		for (Iterator it = packages.iterator(); it.hasNext(); ) {
			PackageInterface pack = (PackageInterface) it.next();
			String[] depends = pack.depends().split(",");
			for (int i = 0; i < depends.length; i++)
				if (depends[i].trim().length() > 0 && !available.contains(depends[i].trim()))
					throw new IOException("Package " + pack.nickname() + " needs package "
						+ depends[i].trim() + " installed first");
			available.add(pack.nickname());
		}
		// Every jar must exist in the source folder before any package is installed, so a missing
		// jar fails with nothing changed.
		for (int i = 0; i < jars.length; i++)
			if (!new File(settings.getSourceFolder(), jars[i]).isFile())
				throw new IOException("No file " + jars[i] + " in " + settings.getSourceFolder());

		// Holds the packages installed in this call, newest first because each is added at index
		// 0, so the finally block undoes them in reverse order.
		List done = new ArrayList();
		try {
			for (Iterator it = packages.iterator(); it.hasNext(); ) {
				PackageInterface pack = (PackageInterface) it.next();
				pack.install();
				done.add(0, pack);
				if (!installed.contains(pack.nickname()))
					installed.add(pack.nickname());
				// Saved after each package so the stored list stays right even if a later package
				// fails.
				save(prefs, installed);
				System.out.println("Package " + pack.nickname() + " installed");
			}
			// Clearing done on success makes the finally block do nothing; after any exception it
			// still holds the packages to undo.
			done.clear();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Other failures are wrapped so callers see only the declared IOException, with the
			// original kept as its cause.
			throw new IOException(e.getMessage(), e);
		} finally {
			// откат: пакеты, установленные в этом вызове, удаляются в обратном порядке
			for (Iterator it = done.iterator(); it.hasNext(); ) {
				PackageInterface pack = (PackageInterface) it.next();
				// A failing uninstall during rollback is only printed, so the remaining packages
				// are still undone and the original exception still propagates; the nickname is
				// dropped from the stored list either way.
				try {
					pack.uninstall();
				} catch (Exception e) {
					e.printStackTrace();
				}
				installed.remove(pack.nickname());
				save(prefs, installed);
			}
		}
	}

	private static void uninstall(List packages, List installed, JCPPref prefs) throws IOException {
		// Packages are removed in reverse list order; the first failure stops the loop, and the
		// packages already removed stay out of the stored list.
		for (int p = packages.size() - 1; p >= 0; p--) {
			PackageInterface pack = (PackageInterface) packages.get(p);
			try {
				pack.uninstall();
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e.getMessage(), e);
			}
			installed.remove(pack.nickname());
			save(prefs, installed);
			System.out.println("Package " + pack.nickname() + " uninstalled");
		}
	}

	/**
	 * Joins the nicknames with commas and no spaces, e.g. [A, B] gives "A,B"; an empty list stores
	 * "", which makeAction reads back as no packages.
	 */
	private static void save(JCPPref prefs, List installed) {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < installed.size(); i++)
			list.append(i > 0 ? "," : "").append(installed.get(i));
		prefs.put(PACKAGES_KEY, list.toString());
	}

	/** Отмечает опцию пакета ("-имя" или "-имя=значение"); false, если ни один пакет её не знает. */
	private static boolean packageOption(List packages, String arg, BitSet[] flags, String[][] values) {
		// Only the text before the first '=' is matched, e.g. "-key=a=b" gives name "-key" and
		// value "a=b"; without '=' the value is null. Every package that declares the name gets
		// it, and a repeated option keeps its last value.
		int eq = arg.indexOf('=');
		String name = eq < 0 ? arg : arg.substring(0, eq);
		boolean known = false;
		for (int p = 0; p < packages.size(); p++) {
			String[] options = ((PackageInterface) packages.get(p)).options();
			for (int i = 0; i < options.length; i++)
				if (options[i].equals(name)) {
					flags[p].set(i);
					values[p][i] = eq < 0 ? null : arg.substring(eq + 1);
					known = true;
				}
		}
		return known;
	}

	private static List createPackages(Map installers) {
		List packages = new ArrayList();
		for (Iterator it = installers.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			// Entries whose value prints as "true", in any letter case, are created in the map's
			// iteration order; any other value skips the class.
			if (!Boolean.valueOf(String.valueOf(entry.getValue())).booleanValue())
				continue;
			try {
				// The key must name a class with a no-argument constructor; a failure becomes
				// IllegalStateException, not ArgumentException.
				packages.add(Class.forName((String) entry.getKey()).getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create installer " + entry.getKey(), e);
			}
		}
		return packages;
	}

	private static void printUsage(PrintStream out, List packages) {
		out.println("Usage: java <installer class> -install|-uninstall [options]");
		for (int i = 0; i < GENERAL_OPTIONS.length; i++)
			out.println(String.format("  %-18s %s", GENERAL_OPTIONS[i][0], GENERAL_OPTIONS[i][1]));
		for (Iterator it = packages.iterator(); it.hasNext(); ) {
			PackageInterface pack = (PackageInterface) it.next();
			String[] options = pack.options();
			String[] annotations = pack.optionsAnnotation();
			// An option without a matching annotation still prints, with empty text followed by
			// the package nickname.
			for (int i = 0; i < options.length; i++)
				out.println(String.format("  %-18s %s", options[i],
					(i < annotations.length ? annotations[i] : "") + " (" + pack.nickname() + ")"));
		}
	}

	/** Общие настройки из командной строки. */
	private static final class Settings implements GeneralSettingsInterface {
		private final File sourceFolder;
		private File installFolder;
		private boolean removeSettings;

		/**
		 * The source folder is the folder of the installer's code location; the install folder
		 * starts as the folder holding the JCP class, and -dir replaces it.
		 */
		Settings(URL codeLocation) throws IOException {
			sourceFolder = folderOf(codeLocation);
			installFolder = folderOf(JCP.class.getProtectionDomain().getCodeSource().getLocation());
		}

		public boolean isRemoveSettings() {
			return removeSettings;
		}

		public File getSourceFolder() {
			return sourceFolder;
		}

		public File getInstallFolder() {
			return installFolder;
		}

		/** Папка, в которой лежит архив или папка классов. */
		private static File folderOf(URL location) throws IOException {
			try {
				// toURI decodes escaped characters such as %20 in the path; a URL that is not a
				// valid URI becomes an IOException.
				return new File(location.toURI()).getAbsoluteFile().getParentFile();
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
		}
	}
}
