/*
 * Key store load parameter that carries only a token serial number, settable within the package,
 * and no protection parameter.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.security.KeyStore;

public final class RutokenStoreParameter implements KeyStore.LoadStoreParameter {
	
    private String serialNumber = null;

	public KeyStore.ProtectionParameter getProtectionParameter() {
		return null;
	}
	
	void setSerialNumber(final String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}
}
