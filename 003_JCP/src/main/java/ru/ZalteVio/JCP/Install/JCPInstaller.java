package ru.ZalteVio.JCP.Install;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;

import ru.ZalteVio.Install.GeneralSettingsInterface;

/**
 * Установка файлов пакетов провайдера JCP.
 */
public final class JCPInstaller {

	private JCPInstaller() {
	}

	/**
	 * Копирует .jar-файл пакета из папки, откуда загружен установщик, в папку установки.
	 * Файл проверяется: это должен быть читаемый .jar-архив. Если папки совпадают,
	 * файл уже на месте и не копируется.
	 */
	public static void copyFileWithCheck(String name, GeneralSettingsInterface settings) throws IOException {
		File source = new File(settings.getSourceFolder(), name);
		// Opening the archive checks that it is a readable jar; a bad file throws IOException
		// before anything is copied.
		new JarFile(source).close();
		File target = new File(settings.getInstallFolder(), name);
		// Canonical paths catch the same file reached by different paths, so a file is never
		// copied onto itself.
		if (target.getCanonicalFile().equals(source.getCanonicalFile()))
			return;
		target.getParentFile().mkdirs();
		// A file already present in the install folder is overwritten.
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
