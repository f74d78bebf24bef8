package ru.ZalteVio.JCP.tools;

/**
 * Из сертификатов не удалось построить цепочку.
 */
public class ChainParserException extends Exception {

	/**
	 * Carries only a message, no cause.
	 */
	public ChainParserException(String message) {
		super(message);
	}
}
