package ru.ZalteVio.JCP.Random;

import java.security.SecureRandomSpi;

import org.bouncycastle.crypto.digests.GOST3411Digest;
import org.bouncycastle.crypto.prng.DigestRandomGenerator;

/**
 * Тестовый генератор псевдослучайных чисел (сервис TestPRNG): последовательность
 * на хэше ГОСТ Р 34.11-94 определяется только затравкой, поэтому повторяется
 * от запуска к запуску. Для тестов, не для ключей.
 */
public class TestRandom extends SecureRandomSpi {

	private final DigestRandomGenerator generator = new DigestRandomGenerator(new GOST3411Digest());

	public TestRandom() {
	}

	protected void engineSetSeed(byte[] seed) {
		// Seed material is added, not replaced. The same seeds in the same order give the same
		// output.
		generator.addSeedMaterial(seed);
	}

	protected void engineNextBytes(byte[] bytes) {
		generator.nextBytes(bytes);
	}

	protected byte[] engineGenerateSeed(int numBytes) {
		byte[] seed = new byte[numBytes];
		// Drawn from the same sequence, so it moves on the bytes later returned by nextBytes.
		generator.nextBytes(seed);
		return seed;
	}
}
