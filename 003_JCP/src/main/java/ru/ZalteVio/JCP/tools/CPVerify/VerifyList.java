/*
 * Holds an in-memory list of VerifyEntry objects that mirrors one Repository, which can be
 * swapped. readEntries replaces the list from the repository's count, file.N and digest.N entries.
 * addFiles and removeFiles edit the list. createAllDigests and verifyAll hash each file with the
 * JCP GOST digest and set each entry's status. save writes the list back, numbered again from
 * zero; nothing reaches the repository until save is called.
 */
package ru.ZalteVio.JCP.tools.CPVerify;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.tools.HexString;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Список файлов и их контрольных сумм (ГОСТ Р 34.11, провайдер JCP),
 * который читается из хранилища и записывается в него.
 */
public class VerifyList {

	private Repository repository;
	/**
	 * Only VerifyEntry objects are stored; their order gives the numbers save writes and the
	 * indices removeFiles takes.
	 */
	private final List entries = new ArrayList();

	public VerifyList(Repository repository) {
		this.repository = repository;
	}

	/** читает записи из хранилища */
	public VerifyEntry[] readEntries() throws CPVerifyException {
		Properties p = repository.load();
		// The list is cleared before count is parsed, so a bad count throws and leaves the list
		// empty; a failing load leaves it untouched.
		entries.clear();
		int count;
		try {
			count = Integer.parseInt(p.getProperty(Repository.COUNT, "0"));
		}
		catch (NumberFormatException e) {
			throw new CPVerifyException(repository.getPath() + ": " + e.getLocalizedMessage(), e);
		}
		// An index with no file.N is skipped, so a count of 3 without file.1 gives two entries,
		// which the next save numbers 0 and 1.
		for (int i = 0; i < count; i++) {
			String file = p.getProperty(Repository.FILE + i);
			if (file != null)
				entries.add(new VerifyEntry(new File(file), p.getProperty(Repository.DIGEST + i)));
		}
		return getEntries();
	}

	public VerifyEntry[] getEntries() {
		// Each call returns a new array, but the entries in it are shared, so statuses set later
		// by verify show up in it.
		return (VerifyEntry[]) entries.toArray(new VerifyEntry[entries.size()]);
	}

	public boolean exists() {
		return repository.exists();
	}

	public boolean isReadable() {
		return repository.isReadable();
	}

	public boolean isWritable() {
		return repository.isWritable();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public Repository getRepository() {
		return repository;
	}

	public void setRepository(Repository repository) {
		this.repository = repository;
	}

	/** @return путь хранилища */
	public String getPath() {
		return repository.getPath();
	}

	/**
	 * записывает список в хранилище
	 * @return false, если в хранилище нельзя писать
	 */
	public boolean save() throws CPVerifyException {
		// A read-only repository returns false here rather than throwing; store can still throw
		// CPVerifyException.
		if (!repository.isWritable())
			return false;
		Properties p = new Properties();
		p.setProperty(Repository.COUNT, String.valueOf(entries.size()));
		for (int i = 0; i < entries.size(); i++) {
			VerifyEntry entry = (VerifyEntry) entries.get(i);
			p.setProperty(Repository.FILE + i, entry.getFile().getPath());
			// An entry without a digest gets no digest.N key, and readEntries turns that back into
			// a null digest.
			if (entry.digest != null)
				p.setProperty(Repository.DIGEST + i, entry.digest);
		}
		repository.store(p);
		return true;
	}

	/** добавляет файлы, которых еще нет в списке */
	public void addFiles(File[] files) {
		for (int i = 0; i < files.length; i++) {
			// Paths are made absolute before the comparison, so a relative name and its absolute
			// form count as one file; repeats within the same array are also skipped, because each
			// added entry is searched by the later ones.
			File file = files[i].getAbsoluteFile();
			boolean present = false;
			for (int j = 0; j < entries.size() && !present; j++)
				present = ((VerifyEntry) entries.get(j)).getFile().equals(file);
			if (!present)
				entries.add(new VerifyEntry(file, null));
		}
	}

	/** удаляет записи с заданными номерами */
	public void removeFiles(int[] indices) {
		// The indices are sorted and removed from the highest down, so earlier removals do not
		// shift later ones. For example, {1, 3} on five entries removes index 3 and then index 1.
		// A repeated index removes two different entries, and an out-of-range index makes the list
		// throw.
		int[] sorted = (int[]) indices.clone();
		java.util.Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--)
			entries.remove(sorted[i]);
	}

	/** @return true, если все файлы совпали со своими суммами */
	public boolean verifyAll() {
		boolean result = true;
		for (int i = 0; i < entries.size(); i++)
			result &= verify((VerifyEntry) entries.get(i));
		return result;
	}

	/** @return true, если суммы созданы для всех файлов */
	public boolean createAllDigests() {
		boolean result = true;
		for (int i = 0; i < entries.size(); i++)
			result &= createDigest((VerifyEntry) entries.get(i));
		return result;
	}

	/** сверяет файл с его суммой; результат - в состоянии записи */
	public static boolean verify(VerifyEntry entry) {
		// When no digest can be computed, the status is left as DELETED or QUESTION from digest().
		// An entry with no stored digest becomes QUESTION and returns false.
		String digest = digest(entry);
		if (digest == null)
			return false;
		if (entry.digest == null)
			entry.status = VerifyEntry.QUESTION;
		else
			entry.status = entry.digest.equals(digest) ? VerifyEntry.OK : VerifyEntry.ERROR;
		return entry.status == VerifyEntry.OK;
	}

	/** вычисляет и запоминает сумму файла */
	public static boolean createDigest(VerifyEntry entry) {
		String digest = digest(entry);
		if (digest == null)
			return false;
		// Any stored digest is replaced, so a changed file becomes the new reference.
		entry.digest = digest;
		entry.status = VerifyEntry.OK;
		return true;
	}

	//сумма файла или null (состояние записи - DELETED, если файла нет)
	private static String digest(VerifyEntry entry) {
		if (!entry.getFile().isFile()) {
			entry.status = VerifyEntry.DELETED;
			return null;
		}
		try (InputStream in = new FileInputStream(entry.getFile())) {
			// Uses the registered JCP provider if there is one, and otherwise a new instance, so
			// hashing works without registration.
			Provider provider = Security.getProvider(JCP.PROVIDER_NAME);
			MessageDigest md = MessageDigest.getInstance(JCP.GOST_DIGEST_NAME,
				provider != null ? provider : new JCP());
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0)
				md.update(buffer, 0, read);
			return HexString.toHex(md.digest());
		}
		catch (IOException e) {
			JCPLogger.warning(e);
		}
		catch (GeneralSecurityException e) {
			JCPLogger.warning(e);
		}
		// Read and provider failures are logged as warnings and mark the entry QUESTION, not
		// ERROR, because no comparison took place.
		entry.status = VerifyEntry.QUESTION;
		return null;
	}
}
