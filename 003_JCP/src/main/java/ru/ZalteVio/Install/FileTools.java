package ru.ZalteVio.Install;

import java.io.File;
import java.io.IOException;

/**
 * Действия установщика с файлами.
 */
public final class FileTools {

	private FileTools() {
	}

	/**
	 * Удаляет установленный файл пакета из папки установки; отсутствующий файл не ошибка.
	 * Если папка установки - та, откуда берутся файлы пакета, файл туда не копировался
	 * и не удаляется.
	 */
	public static void removeFile(String name, GeneralSettingsInterface settings) throws IOException {
		File file = new File(settings.getInstallFolder(), name);
		// Canonical paths match the same file reached through links or different spellings;
		// deleting it here would delete the package's own source copy.
		if (file.getCanonicalFile().equals(new File(settings.getSourceFolder(), name).getCanonicalFile()))
			return;
		if (file.exists() && !file.delete())
			throw new IOException("Cannot remove " + file);
	}
}
