/*
 * Checked exception for provider settings errors, with a message and optionally a cause.
 */
package ru.ZalteVio.JCP.pref;

/**
 * Ошибка в настройках провайдера.
 */
public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
