package ru.ZalteVio.JCP.tools;

/**
 * В строке с подстановками ${имя} есть ошибка или неизвестное свойство.
 */
public class ExpandException extends Exception {

	/**
	 * Carries only a message, no cause.
	 */
	public ExpandException(String message) {
		super(message);
	}
}
