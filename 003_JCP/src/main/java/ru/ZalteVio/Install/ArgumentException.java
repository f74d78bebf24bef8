package ru.ZalteVio.Install;

/**
 * Ошибка в аргументах командной строки установщика.
 */
public class ArgumentException extends Exception {

	/**
	 * makeActionNoEx tells this apart from other failures and prints usage only for it.
	 */
	public ArgumentException(String message) {
		super(message);
	}
}
