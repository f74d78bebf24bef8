package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;

/**
 * Считыватель: даёт доступ к носителю ключевых контейнеров.
 */
public interface ReaderInterface {

	/** Загружает настройки считывателя. */
	void load() throws IOException;

	/** Захватывает носитель; освобождается вызовом MediaInterface.unlock(). */
	MediaInterface lock() throws IOException;
}
