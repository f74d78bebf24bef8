/*
 * Extends UnrecoverableKeyException, so callers catching that KeyStore type also get
 * wrong-password failures.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.security.UnrecoverableKeyException;

/**
 * Неверный пароль контейнера.
 */
public class InvalidPasswordException extends UnrecoverableKeyException {

	public InvalidPasswordException() {
		super();
	}

	public InvalidPasswordException(String message) {
		super(message);
	}
}
