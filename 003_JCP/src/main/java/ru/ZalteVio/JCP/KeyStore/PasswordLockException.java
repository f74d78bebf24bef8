/*
 * Subtype of UnrecoverableKeyException, so code catching that also catches a locked password.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.security.UnrecoverableKeyException;

/**
 * Пароль заблокирован: исчерпаны попытки ввода.
 */
public class PasswordLockException extends UnrecoverableKeyException {

	public PasswordLockException() {
		super();
	}

	public PasswordLockException(String message) {
		super(message);
	}
}
