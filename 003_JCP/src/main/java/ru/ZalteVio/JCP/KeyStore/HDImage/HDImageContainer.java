/*
 * Maps each numbered key file to "<type>.key" inside one container folder. Reads load the whole
 * file and then cut the requested range. Writes create the folder on first use, then replace the
 * file through a temporary file and an atomic rename. Folder removal deletes the folder's entries
 * first, then the folder itself.
 */
package ru.ZalteVio.JCP.KeyStore.HDImage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Stream;

import ru.ZalteVio.JCP.KeyStore.ContainerReaderInterface;
import ru.ZalteVio.JCP.KeyStore.MediaInterface;

/**
 * Контейнер на диске: папка, файл типа N - "N.key" в ней. Пароль диск не
 * проверяет (login возвращает false).
 */
final class HDImageContainer implements ContainerReaderInterface {

	private final HDImageReader media;
	private final Path folder;

	HDImageContainer(HDImageReader media, Path folder) {
		this.media = media;
		this.folder = folder;
	}

	private Path file(int type) {
		return folder.resolve(type + ".key");
	}

	/**
	 * A negative length means "to the end of the file". For example, a 10-byte file with offset 4
	 * and length 3 gives end 7, so bytes 4 to 6 are returned. Offset 12 gives end 10 and start 10,
	 * so the result is an empty array.
	 */
	public byte[] readFile(int type, int offset, int length) throws IOException {
		byte[] data;
		try {
			data = Files.readAllBytes(file(type));
		} catch (NoSuchFileException e) {
			throw new FileNotFoundException(file(type).toString());
		}
		int end = length < 0 ? data.length : Math.min(data.length, offset + length);
		return Arrays.copyOfRange(data, Math.min(offset, end), end);
	}

	public int fileSize(int type) throws IOException {
		return Files.exists(file(type)) ? (int) Files.size(file(type)) : -1;
	}

	/** Пишет файл целиком (через временный файл и переименование). */
	public void storeFile(int type, byte[] data, boolean forceLength) throws IOException {
		// The folder gets folder permissions, so execute bits are kept.
		if (!Files.isDirectory(folder)) {
			Files.createDirectories(folder);
			ShellChmod.apply(folder, true);
		}
		// The temporary file is made in the same folder, so the move is a rename within one
		// directory, as ATOMIC_MOVE needs. Readers see either the old content or the new content.
		Path temp = folder.resolve(type + ".tmp");
		Files.write(temp, data);
		ShellChmod.apply(temp, false);
		Files.move(temp, file(type), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	public void removeFile(int type) throws IOException {
		Files.deleteIfExists(file(type));
	}

	public void removeFolder() throws IOException {
		if (!Files.isDirectory(folder))
			return;
		// Entries are collected into an array before any is deleted. The stream is closed before
		// the folder itself is deleted.
		try (Stream files = Files.list(folder)) {
			for (Object file : files.toArray())
				Files.delete((Path) file);
		}
		Files.delete(folder);
	}

	/**
	 * Only the last path component is returned: the name that the reader's enumerations produce
	 * and that its open resolves against the store folder.
	 */
	public String folder() {
		return folder.getFileName().toString();
	}

	public MediaInterface getMedia() {
		return media;
	}

	public Date getCreationDate() throws IOException {
		// Where the file system keeps no creation time, NIO returns an implementation-specific
		// default.
		return new Date(Files.readAttributes(folder, BasicFileAttributes.class).creationTime().toMillis());
	}

	public void close() {
	}

	public boolean login(char[] password) {
		return false;
	}
}
