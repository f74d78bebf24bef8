package ru.ZalteVio.JCP.KeyStore;

import java.security.KeyStoreException;

/**
 * На носителе нет места для нового контейнера.
 */
public class CarrierFullException extends KeyStoreException {

	public CarrierFullException() {
		// Thrown by ContainerStore when the carrier offers no free folder.
		super();
	}

	public CarrierFullException(String message) {
		super(message);
	}
}
