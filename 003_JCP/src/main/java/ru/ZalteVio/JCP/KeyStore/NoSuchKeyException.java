/*
 * Reports that a container lacks the requested key, as an UnrecoverableKeyException subtype.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.security.UnrecoverableKeyException;

/**
 * В контейнере нет запрошенного ключа.
 */
public class NoSuchKeyException extends UnrecoverableKeyException {

	public NoSuchKeyException() {
		super();
	}

	public NoSuchKeyException(String message) {
		super(message);
	}
}
