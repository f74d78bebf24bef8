/*
 * Keeps key-container folders in memory: a sorted map from folder name to a map of file type to
 * bytes, plus a creation date per folder. open finds or creates a folder and returns a reader over
 * its file map, so readers of one folder share its files. lock and unlock wrap one ReentrantLock,
 * so the thread that locked must be the one to unlock.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Носитель в оперативной памяти (для MemoryStore): папки с файлами по типу.
 * Содержимое живёт, пока жив объект.
 */
final class MemoryMedia implements ReaderInterface, MediaInterface {

	/** папка -> (тип -> содержимое) */
	private final Map folders = new TreeMap();
	private final Map created = new HashMap();
	private final ReentrantLock lock = new ReentrantLock();

	public void load() {
	}

	public MediaInterface lock() {
		lock.lock();
		return this;
	}

	public void unlock() {
		lock.unlock();
	}

	public Enumeration enumExisting(String format) {
		return Collections.enumeration(folders.keySet());
	}

	/** @return одна свободная папка с номером */
	public Enumeration enumNew(String format) {
		int i = 0;
		// Finds the smallest free number: with folders "0", "1" and "3" the result is "2"; format
		// is not used.
		while (folders.containsKey(Integer.toString(i)))
			i++;
		return Collections.enumeration(Collections.singleton(Integer.toString(i)));
	}

	public String mediaUnique() {
		return "Memory@" + Integer.toHexString(System.identityHashCode(this));
	}

	public ContainerReaderInterface open(final String folder, boolean create) throws IOException {
		if (!folders.containsKey(folder)) {
			if (!create)
				throw new FileNotFoundException(folder);
			folders.put(folder, new HashMap());
			created.put(folder, new Date());
		}
		final Map files = (Map) folders.get(folder);
		return new ContainerReaderInterface() {

			public byte[] readFile(int type, int offset, int length) throws IOException {
				byte[] data = (byte[]) files.get(Integer.valueOf(type));
				if (data == null)
					throw new FileNotFoundException(folder + "/" + type);
				// A negative length reads to the end; otherwise the end is clipped to the data, so
				// offset 4 and length 20 on 10 bytes give 6 bytes.
				int end = length < 0 ? data.length : Math.min(data.length, offset + length);
				return Arrays.copyOfRange(data, offset, end);
			}

			public int fileSize(int type) {
				byte[] data = (byte[]) files.get(Integer.valueOf(type));
				return data == null ? -1 : data.length;
			}

			public void storeFile(int type, byte[] data, boolean forceLength) {
				// Keeps a copy, so later changes to the caller's array don't reach the folder;
				// putting the map back restores a removed folder, but without a creation date.
				files.put(Integer.valueOf(type), (byte[]) data.clone());
				folders.put(folder, files);
			}

			public void removeFile(int type) {
				files.remove(Integer.valueOf(type));
			}

			public void removeFolder() {
				folders.remove(folder);
				created.remove(folder);
			}

			public String folder() {
				return folder;
			}

			public MediaInterface getMedia() {
				return MemoryMedia.this;
			}

			public Date getCreationDate() {
				return (Date) created.get(folder);
			}

			public void close() {
			}

			public boolean login(char[] password) {
				return false;
			}
		};
	}
}
