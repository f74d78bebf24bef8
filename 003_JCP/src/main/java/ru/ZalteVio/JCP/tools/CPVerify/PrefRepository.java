/*
 * Keeps the list in this class's system preference node, one preference per key. The list exists
 * once a "count" preference has been written, and it is always reported readable with an empty
 * path. load copies the count and each present file/digest pair into Properties. store first
 * removes the pairs covered by the previous count, then writes every key it is given. Any two
 * instances are equal.
 */
package ru.ZalteVio.JCP.tools.CPVerify;

import java.util.Enumeration;
import java.util.Properties;

import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Список файлов в системных настройках.
 */
public class PrefRepository extends Repository {

	private final JCPPref prefs = new JCPPref(PrefRepository.class);

	public PrefRepository() {
	}

	public boolean exists() {
		return prefs.get(COUNT, null) != null;
	}

	boolean isReadable() {
		return true;
	}

	boolean isWritable() {
		return prefs.isWriteAvailable();
	}

	String getPath() {
		return "";
	}

	Properties load() {
		Properties entries = new Properties();
		// A missing count gives 0 and an empty list; absent file or digest keys are skipped rather
		// than set, since Properties does not accept null values.
		int count = prefs.getInt(COUNT, 0);
		entries.setProperty(COUNT, String.valueOf(count));
		for (int i = 0; i < count; i++) {
			String file = prefs.get(FILE + i, null);
			String digest = prefs.get(DIGEST + i, null);
			if (file != null)
				entries.setProperty(FILE + i, file);
			if (digest != null)
				entries.setProperty(DIGEST + i, digest);
		}
		return entries;
	}

	void store(Properties entries) throws CPVerifyException {
		try {
			//удаляем записи, которых больше нет
			int old = prefs.getInt(COUNT, 0);
			// Removal runs before the puts, so with an old count of 5 and a new list of 3 the keys
			// file.3, file.4, digest.3 and digest.4 are gone and not written again.
			for (int i = 0; i < old; i++) {
				prefs.remove(FILE + i);
				prefs.remove(DIGEST + i);
			}
			for (Enumeration e = entries.propertyNames(); e.hasMoreElements(); ) {
				String key = (String) e.nextElement();
				prefs.put(key, entries.getProperty(key));
			}
		}
		catch (RuntimeException e) {
			// Runtime failures from the preference layer become the single checked exception that
			// callers handle.
			throw new CPVerifyException(e.getLocalizedMessage(), e);
		}
	}

	public boolean equals(Object o) {
		return o instanceof PrefRepository;
	}

	public int hashCode() {
		return PrefRepository.class.hashCode();
	}
}
