/*
 * Passes every call to a DRBG SecureRandom from the SUN provider, one per instance; a seed from
 * setSeed is added to its state rather than replacing it.
 */
package ru.ZalteVio.JCP.Random;

import java.security.GeneralSecurityException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Криптографически стойкий генератор случайных чисел (сервис CPRandom):
 * DRBG из состава JDK, дополняемый затравкой вызывающего.
 */
public class CPRandom extends SecureRandomSpi {

	private final SecureRandom random;

	public CPRandom() {
		try {
			random = SecureRandom.getInstance("DRBG", "SUN");
		} catch (GeneralSecurityException e) {
			// Unchecked, since the constructor cannot throw the checked lookup failure.
			throw new ProviderException(e);
		}
	}

	protected void engineSetSeed(byte[] seed) {
		random.setSeed(seed);
	}

	protected void engineNextBytes(byte[] bytes) {
		random.nextBytes(bytes);
	}

	protected byte[] engineGenerateSeed(int numBytes) {
		return random.generateSeed(numBytes);
	}
}
