package ru.ZalteVio.JCP.KeyStore;

/**
 * Не удалось захватить или освободить мьютекс.
 */
public class MutexException extends Exception {

	/**
	 * Without a message, getMessage() returns null.
	 */
	public MutexException() {
		super();
	}

	public MutexException(String message) {
		super(message);
	}
}
