/*
 * Reports an expired private key, caught wherever UnrecoverableKeyException is handled.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.security.UnrecoverableKeyException;

/**
 * Срок действия закрытого ключа истёк.
 */
public class OldKeyException extends UnrecoverableKeyException {

	public OldKeyException() {
		super();
	}

	public OldKeyException(String message) {
		super(message);
	}
}
