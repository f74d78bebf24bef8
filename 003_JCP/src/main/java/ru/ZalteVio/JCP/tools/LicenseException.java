/*
 * Checked exception with a message and optional cause, signalling that a license failed checking.
 */
package ru.ZalteVio.JCP.tools;

/**
 * Лицензия не прошла проверку.
 */
public class LicenseException extends Exception {

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
