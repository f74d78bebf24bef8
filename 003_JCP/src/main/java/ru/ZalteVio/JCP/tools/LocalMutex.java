package ru.ZalteVio.JCP.tools;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.security.AccessController;
import java.security.PrivilegedActionException;

import ru.ZalteVio.JCP.KeyStore.MutexInterface;
import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Мьютекс между потоками и процессами одной машины: внутри JVM - NamedMutex
 * с тем же именем, между процессами - блокировка файла "имя.lock" в папке
 * мьютексов. Папка мьютексов - настройка (getDefault()), в ней допустимы
 * подстановки ${свойство}; по умолчанию - временная папка.
 */
public final class LocalMutex implements MutexInterface {

	private static final String PATH_KEY = "MutexPath";
	/** Папка мьютексов по умолчанию */
	public static final String DEFAULT_PATH = "${java.io.tmpdir}";

	private final String name;
	private FileChannel channel;
	private FileLock fileLock;

	/** @param name имя мьютекса, оно же имя файла блокировки */
	public LocalMutex(String name) {
		this.name = name;
	}

	private static JCPPref prefs() {
		return new JCPPref(LocalMutex.class);
	}

	/** @return папка мьютексов, как она записана в настройках */
	public static String getDefault() {
		return prefs().get(PATH_KEY, DEFAULT_PATH);
	}

	public static void setDefault(String path) {
		prefs().put(PATH_KEY, path);
	}

	/** @return true, если настройку можно изменить */
	public static boolean ifWrite() {
		return prefs().isWriteAvailable();
	}

	/** @return папка мьютексов до подстановки свойств */
	public static String getMutexPath() {
		return getDefault();
	}

	public void lock() throws Exception {
		// The in-JVM mutex is taken first, so threads of this process wait there and only one of
		// them reaches the file lock. A FileChannel lock cannot be held twice by one JVM.
		NamedMutex.getInstance(name).lock();
		try {
			lockFile(true);
		} catch (Exception e) {
			// If the file lock throws, the in-JVM mutex is released again, so the name is not left
			// held by this thread.
			NamedMutex.getInstance(name).unlockFinally();
			throw e;
		}
	}

	public boolean tryLock() throws Exception {
		if (!NamedMutex.getInstance(name).tryLock())
			return false;
		boolean locked = false;
		try {
			// The in-JVM mutex stays held only when the file lock was also taken. This holds when
			// lockFile returns false and when it throws.
			locked = lockFile(false);
		} finally {
			if (!locked)
				NamedMutex.getInstance(name).unlockFinally();
		}
		return locked;
	}

	private boolean lockFile(boolean wait) throws Exception {
		File file;
		try {
			// The exception thrown inside the privileged action is unwrapped, so callers see the
			// original one.
			file = (File) AccessController.doPrivileged(new ExpandedPathAction(name + ".lock"));
		} catch (PrivilegedActionException e) {
			throw e.getException();
		}
		// Creates the mutex folder if it is missing. The lock file itself is made by CREATE below.
		file.getParentFile().mkdirs();
		channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		fileLock = wait ? channel.lock() : channel.tryLock();
		// tryLock returns null while another process holds the lock. The channel is then closed so
		// no open handle remains.
		if (fileLock == null) {
			channel.close();
			channel = null;
		}
		return fileLock != null;
	}

	public void unlock() throws Exception {
		try {
			if (fileLock != null)
				fileLock.release();
			if (channel != null)
				channel.close();
		} finally {
			// The fields are cleared and the in-JVM mutex is released even if release or close
			// throws.
			fileLock = null;
			channel = null;
			NamedMutex.getInstance(name).unlock();
		}
	}

	public void unlockFinally() {
		try {
			unlock();
		} catch (Exception e) {
			JCPLogger.ignoredException(e);
		}
	}
}
