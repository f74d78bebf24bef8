package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Носитель ключевых контейнеров (диск, карта, токен).
 */
public interface MediaInterface {

	/**
	 * Открывает папку контейнера.
	 * @param folder имя папки
	 * @param create создать папку, если её нет
	 */
	ContainerReaderInterface open(String folder, boolean create) throws IOException;

	/** @return имена папок существующих контейнеров */
	Enumeration enumExisting(String format) throws IOException;

	/** @return имена папок, свободных для нового контейнера */
	Enumeration enumNew(String format) throws IOException;

	/** @return уникальное имя носителя (серийный номер) */
	String mediaUnique() throws IOException;

	/** Освобождает носитель, захваченный ReaderInterface.lock(). */
	void unlock();
}
