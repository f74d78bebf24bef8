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
	 */
	public static void removeFile(String name, GeneralSettingsInterface settings) throws IOException {
		File file = new File(settings.getInstallFolder(), name);
		if (file.exists() && !file.delete())
			throw new IOException("Cannot remove " + file);
	}
}
