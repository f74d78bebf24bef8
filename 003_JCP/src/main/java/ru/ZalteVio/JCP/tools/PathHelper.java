package ru.ZalteVio.JCP.tools;

import java.io.File;

/**
 * Разрешение путей относительно папки.
 */
public final class PathHelper {

	private PathHelper() {
	}

	/** @return файл path (File), если путь абсолютный, иначе файл path в папке baseDir */
	public static Object resolve(String baseDir, String path) {
		File file = new File(path);
		// An absolute path ignores baseDir. For example, baseDir /opt with path keys gives
		// /opt/keys, and /etc/keys stays /etc/keys.
		return file.isAbsolute() ? file : new File(baseDir, path);
	}
}
