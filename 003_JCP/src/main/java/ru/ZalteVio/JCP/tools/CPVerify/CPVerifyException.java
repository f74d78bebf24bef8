package ru.ZalteVio.JCP.tools.CPVerify;

/**
 * Ошибка чтения или записи хранилища контрольных сумм.
 */
public class CPVerifyException extends Exception {

	public CPVerifyException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause so the original IOException or RuntimeException stays in the stack trace.
	 */
	public CPVerifyException(String message, Throwable cause) {
		super(message, cause);
	}
}
