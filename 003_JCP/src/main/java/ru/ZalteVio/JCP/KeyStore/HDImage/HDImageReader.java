package ru.ZalteVio.JCP.KeyStore.HDImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;

import ru.ZalteVio.JCP.KeyStore.ContainerReaderInterface;
import ru.ZalteVio.JCP.KeyStore.MediaInterface;
import ru.ZalteVio.JCP.KeyStore.ReaderInterface;
import ru.ZalteVio.JCP.pref.JCPPref;
import ru.ZalteVio.JCP.tools.ExpandException;
import ru.ZalteVio.JCP.tools.LocalMutex;
import ru.ZalteVio.JCP.tools.PropertyExpander;

/**
 * Считыватель и носитель хранилища HDImageStore: папка на диске, в ней папка
 * на каждый контейнер. Папка хранилища - настройка PATH_KEY узла HDImageStore
 * (по умолчанию DEFAULT_PATH, в домашней папке пользователя); в ней допустимы
 * подстановки ${свойство}. Пока носитель захвачен, держится LocalMutex папки.
 */
final class HDImageReader implements ReaderInterface, MediaInterface {

	/** Имя настройки с папкой хранилища */
	static final String PATH_KEY = "Path";
	/** Папка хранилища по умолчанию */
	static final String DEFAULT_PATH = "${user.home}${/}.jcp${/}HDImage";
	/**
	 * Upper bound of the numbered suffixes tried by enumNew: .000 to .999.
	 */
	private static final int MAX_FOLDERS = 1000;

	private Path root;
	private LocalMutex mutex;

	HDImageReader() {
	}

	/** Читает настройку папки хранилища. */
	public void load() throws IOException {
		try {
			// The setting is read and its ${...} substitutions are expanded on each load. The
			// result is made absolute, so mediaUnique and the mutex name do not depend on how the
			// path was written.
			root = Paths.get(PropertyExpander.expand(new JCPPref(HDImageStore.class).get(PATH_KEY, DEFAULT_PATH)))
					.toAbsolutePath();
		} catch (ExpandException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public MediaInterface lock() throws IOException {
		// The folder setting is loaded on the first lock if load was not called.
		if (root == null)
			load();
		// The mutex name comes from the hash of the root path, so readers over the same folder
		// share one lock.
		LocalMutex m = new LocalMutex("HDImage_" + Integer.toHexString(root.toString().hashCode()));
		try {
			m.lock();
		} catch (Exception e) {
			throw new IOException("Cannot lock " + root, e);
		}
		// Assigned only after a successful lock, so unlock after a failed lock releases nothing.
		mutex = m;
		return this;
	}

	public void unlock() {
		// Cleared before release, so a second unlock does nothing.
		LocalMutex m = mutex;
		mutex = null;
		if (m != null)
			m.unlockFinally();
	}

	public Enumeration enumExisting(String format) throws IOException {
		// A TreeSet returns the names sorted and once each; format is not used here.
		TreeSet names = new TreeSet();
		if (Files.isDirectory(root)) {
			File[] folders = root.toFile().listFiles(File::isDirectory);
			// listFiles returns null on an I/O error, and the enumeration is then empty.
			for (int i = 0; folders != null && i < folders.length; i++)
				names.add(folders[i].getName());
		}
		return Collections.enumeration(names);
	}

	/**
	 * @param format имя контейнера; папка нового контейнера - его буквы и цифры
	 *        (прочие знаки - '_') с номером: "имя.000", "имя.001"...
	 */
	public Enumeration enumNew(String format) throws IOException {
		// Letters, digits, '_' and '-' are kept and anything else becomes '_'. For example, "my
		// key" gives "my_key.000".
		String base = format == null ? "" : format.replaceAll("[^\\p{L}\\p{N}_-]", "_");
		// Cut to 32 characters before the numeric suffix is added.
		if (base.length() > 32)
			base = base.substring(0, 32);
		for (int i = 0; i < MAX_FOLDERS; i++) {
			String name = base + "." + String.format("%03d", i);
			// Only the first free name is offered; if all 1000 are taken, the enumeration is
			// empty.
			if (!Files.exists(root.resolve(name)))
				return Collections.enumeration(Collections.singleton(name));
		}
		return Collections.emptyEnumeration();
	}

	public String mediaUnique() {
		return root.toString();
	}

	public ContainerReaderInterface open(String folder, boolean create) throws IOException {
		Path path = root.resolve(folder);
		// With create set, the folder may be absent; storeFile creates it.
		if (!create && !Files.isDirectory(path))
			throw new FileNotFoundException(path.toString());
		return new HDImageContainer(this, path);
	}
}
