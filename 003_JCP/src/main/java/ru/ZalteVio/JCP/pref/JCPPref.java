package ru.ZalteVio.JCP.pref;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Узел настроек класса. Общие настройки (их пишут установщики) хранятся
 * в системном дереве, настройки пользователя - в дереве пользователя.
 * Каждая запись сразу сохраняется.
 */
public class JCPPref {

	private final Preferences node;

	/** Системный узел настроек класса. */
	public JCPPref(Class cls) {
		// Writing to the system tree may need rights the process lacks; see isWriteAvailable.
		this(Preferences.systemRoot(), cls);
	}

	private JCPPref(Preferences root, Class cls) {
		// Dots become slashes, e.g. a.b.C gives the path "a/b/C" under the root.
		node = root.node(cls.getName().replace('.', '/'));
	}

	/** Узел настроек класса в дереве пользователя. */
	public static JCPPref getUser(Class cls) {
		return new JCPPref(Preferences.userRoot(), cls);
	}

	public String get(String key, String def) {
		return node.get(key, def);
	}

	public int getInt(String key, int def) {
		return node.getInt(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return node.getBoolean(key, def);
	}

	public byte[] getByteArray(String key, byte[] def) {
		return node.getByteArray(key, def);
	}

	/** То же, что getByteArray, но при ошибке чтения возвращает def. */
	public byte[] getByteArraySilent(String key, byte[] def) {
		try {
			return node.getByteArray(key, def);
		} catch (RuntimeException e) {
			return def;
		}
	}

	public void put(String key, String value) {
		node.put(key, value);
		// Saved at once. If saving fails, the value stays set in memory and IllegalStateException
		// is thrown.
		flush();
	}

	public void putInt(String key, int value) {
		node.putInt(key, value);
		flush();
	}

	public void putBoolean(String key, boolean value) {
		node.putBoolean(key, value);
		flush();
	}

	public void putByteArray(String key, byte[] value) {
		node.putByteArray(key, value);
		flush();
	}

	public void remove(String key) {
		node.remove(key);
		flush();
	}

	/** @return true, если дочерний узел с таким именем существует */
	public boolean nodeExists(String name) throws BackingStoreException {
		return node.nodeExists(name);
	}

	public void removeNode() throws BackingStoreException {
		// Taken before removal, because parent() on a removed node throws IllegalStateException.
		// Flushing the parent saves the removal.
		Preferences parent = node.parent();
		node.removeNode();
		parent.flush();
	}

	/** @return true, если в узел можно записывать */
	public boolean isWriteAvailable() {
		try {
			// Probes with sync and flush, writing no values. A backing store failure or a missing
			// permission gives false.
			node.sync();
			node.flush();
			return true;
		} catch (BackingStoreException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		}
	}

	private void flush() {
		try {
			node.flush();
		} catch (BackingStoreException e) {
			// Wraps the checked BackingStoreException so the put methods need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
