package ru.ZalteVio.JCP.Random;

import java.security.SecureRandomSpi;

/**
 * Постоянный "генератор" (сервис ConstPRNG): каждый запрос заполняется
 * последней затравкой, повторённой с начала (без затравки - нулями). Для тестов.
 */
public class ConstRandom extends SecureRandomSpi {

	/**
	 * One zero byte, so output before any seed is all zeros.
	 */
	private byte[] pattern = new byte[] {0};

	public ConstRandom() {
	}

	protected void engineSetSeed(byte[] seed) {
		// An empty seed is ignored. Seed {1,2,3} makes a 5-byte request give 1,2,3,1,2.
		if (seed.length > 0)
			pattern = (byte[]) seed.clone();
	}

	protected void engineNextBytes(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = pattern[i % pattern.length];
	}

	protected byte[] engineGenerateSeed(int numBytes) {
		byte[] seed = new byte[numBytes];
		engineNextBytes(seed);
		return seed;
	}
}
