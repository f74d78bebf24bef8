/*
 * Keeps the verification list in one properties file. load reads every entry with Properties.load,
 * and store rewrites the whole file. Both wrap any IOException in a CPVerifyException whose
 * message starts with the file name. Equality and hashing use the absolute file, so "list.cpv" and
 * its absolute form name the same repository.
 */
package ru.ZalteVio.JCP.tools.CPVerify;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Список файлов в файле .cpv.
 */
public class FileRepository extends Repository {

	private final File file;

	public FileRepository(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public boolean exists() {
		return file.isFile();
	}

	boolean isReadable() {
		return file.canRead();
	}

	/**
	 * Before the file exists, store will create it, so writability depends on its parent folder; a
	 * path with no parent counts as not writable.
	 */
	boolean isWritable() {
		if (file.exists())
			return file.canWrite();
		File parent = file.getAbsoluteFile().getParentFile();
		return parent != null && parent.canWrite();
	}

	String getPath() {
		return file.getAbsolutePath();
	}

	Properties load() throws CPVerifyException {
		Properties entries = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			entries.load(in);
		}
		catch (IOException e) {
			throw new CPVerifyException(file + ": " + e.getLocalizedMessage(), e);
		}
		return entries;
	}

	void store(Properties entries) throws CPVerifyException {
		try (OutputStream out = new FileOutputStream(file)) {
			// The comment argument is null, so only the timestamp line that Properties.store
			// writes comes before the entries.
			entries.store(out, null);
		}
		catch (IOException e) {
			throw new CPVerifyException(file + ": " + e.getLocalizedMessage(), e);
		}
	}

	public boolean equals(Object o) {
		return o instanceof FileRepository &&
			((FileRepository) o).file.getAbsoluteFile().equals(file.getAbsoluteFile());
	}

	public int hashCode() {
		return file.getAbsoluteFile().hashCode();
	}
}
