package ru.ZalteVio.JCP.KeyStore.HDImage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

import ru.ZalteVio.JCP.pref.JCPPref;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Права доступа к контейнерам на диске: восьмеричный режим chmod (например,
 * "700"), который получают папки новых контейнеров; их файлы получают тот же
 * режим без права исполнения. Пустая строка - права не меняются. Действует
 * там, где файловая система знает права POSIX.
 */
public final class ShellChmod {

	private static final String MODE_KEY = "Chmod";
	/** Режим по умолчанию: доступ только владельцу */
	public static final String DEFAULT_MODE = "700";

	/**
	 * Index i is bit i of the octal mode: bit 0 is others execute and bit 8 is owner read.
	 */
	private static final PosixFilePermission[] BITS = {
		PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
		PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
		PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ};

	private ShellChmod() {
	}

	private static JCPPref prefs() {
		return new JCPPref(ShellChmod.class);
	}

	public static String getDefault() {
		return prefs().get(MODE_KEY, DEFAULT_MODE);
	}

	public static void setDefault(String mode) {
		prefs().put(MODE_KEY, mode);
	}

	/** @return true, если настройку можно изменить */
	public static boolean ifWrite() {
		return prefs().isWriteAvailable();
	}

	/** Даёт папке (или файлу, без права исполнения) права из настройки. */
	static void apply(Path path, boolean folder) {
		// The setting is read on every call, so setDefault applies to the next folder or file
		// written.
		String mode = getDefault().trim();
		// An empty or blank setting leaves the permissions the file system gave.
		if (mode.length() == 0)
			return;
		try {
			// The mode is parsed as octal, and files lose execute bits through 0666. For example,
			// "750" gives 0750 for a folder and 0640 for a file.
			int bits = Integer.parseInt(mode, 8) & (folder ? 0777 : 0666);
			Set permissions = EnumSet.noneOf(PosixFilePermission.class);
			for (int i = 0; i < BITS.length; i++)
				if ((bits & (1 << i)) != 0)
					permissions.add(BITS[i]);
			Files.setPosixFilePermissions(path, permissions);
		} catch (NumberFormatException | UnsupportedOperationException | IOException e) {
			JCPLogger.warning("Cannot chmod " + mode + " " + path, e);
		}
	}
}
