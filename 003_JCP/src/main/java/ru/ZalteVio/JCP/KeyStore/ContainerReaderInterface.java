package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;
import java.security.UnrecoverableKeyException;
import java.util.Date;

/**
 * Открытая папка ключевого контейнера: файлы контейнера по их типу.
 */
public interface ContainerReaderInterface {

	/**
	 * ContainerStore always reads from offset 0 with length -1 and accepts a result longer than
	 * what was written.
	 */
	byte[] readFile(int type, int offset, int length) throws IOException;

	/** @return размер файла или -1, если файла нет */
	int fileSize(int type) throws IOException;

	/**
	 * ContainerStore passes forceLength false and writes its own length prefix.
	 */
	void storeFile(int type, byte[] data, boolean forceLength) throws IOException;

	void removeFile(int type) throws IOException;

	void removeFolder() throws IOException;

	String folder();

	MediaInterface getMedia();

	Date getCreationDate() throws IOException;

	/**
	 * ContainerStore calls this in a finally block after every operation, before unlocking the
	 * media.
	 */
	void close();

	/**
	 * Предъявляет пароль носителю, если тот его проверяет сам.
	 * @return true, если носитель проверил пароль
	 */
	boolean login(char[] password) throws IOException, UnrecoverableKeyException;
}
