package ru.ZalteVio.JCP.tools;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.AccessController;
import java.util.jar.JarFile;

/**
 * Открывает .jar-файл, из которого загружен класс.
 */
public final class JarChecker {

	private JarChecker() {
	}

	/**
	 * @param cls класс, загруженный из архива
	 * @return открытый архив; закрывает его вызывающий
	 * @throws IOException если класс загружен не из архива
	 */
	public static JarFile getJAR(Class cls) throws IOException {
		// Runs privileged so the class location can be read when the caller lacks that permission.
		URL location = (URL) AccessController.doPrivileged(new ClassLocationAction(cls));
		try {
			// Converting through a URI turns escapes in the URL, such as %20, back into path
			// characters.
			return new JarFile(new File(location.toURI()));
		} catch (URISyntaxException e) {
			// Wrapped so callers handle a single checked exception type.
			throw new IOException(e);
		}
	}
}
