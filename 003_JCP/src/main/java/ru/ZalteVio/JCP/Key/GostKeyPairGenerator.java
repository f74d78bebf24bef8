package ru.ZalteVio.JCP.Key;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.jce.spec.GOST3410ParameterSpec;

/**
 * Генератор ключевых пар ГОСТ Р 34.10 (сервисы GOST3410 и GOST3410EL).
 * <p>
 * Алгоритм выбирается по параметрам инициализации: размер 1024 или
 * GOST3410ParameterSpec - ГОСТ Р 34.10-94; размер 256, параметры
 * эллиптической кривой (ECGenParameterSpec, ECParameterSpec) или
 * их отсутствие - ГОСТ Р 34.10-2001 с набором параметров CryptoPro-A.
 * Ключи строит Bouncy Castle; они носят имена алгоритмов провайдера (GostKeyFactory.named).
 */
public class GostKeyPairGenerator extends KeyPairGeneratorSpi {

	/** Размер ключа ГОСТ Р 34.10-94 (длина модуля p) */
	public static final int GOST_KEY_SIZE = 1024;
	/** Размер ключа ГОСТ Р 34.10-2001 */
	public static final int GOST_EL_KEY_SIZE = 256;

	/** Набор параметров ГОСТ Р 34.10-2001 по умолчанию */
	public static final String DEFAULT_CURVE = "GostR3410-2001-CryptoPro-A";

	/**
	 * Replaced by each successful initialize. The constructor default of a 2001 key on CryptoPro-A
	 * lets generateKeyPair work without initialize.
	 */
	private KeyPairGenerator generator;

	public GostKeyPairGenerator() {
		generator = elliptic(null);
	}

	private static KeyPairGenerator elliptic(SecureRandom random) {
		KeyPairGenerator g = new org.bouncycastle.jcajce.provider.asymmetric.ecgost.KeyPairGeneratorSpi();
		try {
			g.initialize(new ECGenParameterSpec(DEFAULT_CURVE),
					random == null ? new SecureRandom() : random);
		} catch (InvalidAlgorithmParameterException e) {
			// The curve name is fixed, so a failure here is reported as an unchecked exception.
			throw new IllegalStateException(e);
		}
		return g;
	}

	public void initialize(int keysize, SecureRandom random) {
		if (keysize == GOST_KEY_SIZE) {
			generator = new org.bouncycastle.jcajce.provider.asymmetric.gost.KeyPairGeneratorSpi();
			generator.initialize(keysize, random);
		} else if (keysize == GOST_EL_KEY_SIZE)
			generator = elliptic(random);
		else
			throw new InvalidParameterException("Key size must be " + GOST_KEY_SIZE + " or " + GOST_EL_KEY_SIZE);
	}

	public void initialize(AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException {
		// Only GOST3410ParameterSpec selects the 94 generator; any other spec goes to the elliptic
		// generator, which decides whether to accept it.
		KeyPairGenerator g = params instanceof GOST3410ParameterSpec
				? new org.bouncycastle.jcajce.provider.asymmetric.gost.KeyPairGeneratorSpi()
				: new org.bouncycastle.jcajce.provider.asymmetric.ecgost.KeyPairGeneratorSpi();
		g.initialize(params, random == null ? new SecureRandom() : random);
		// Assigned only after initialize succeeds, so bad parameters leave the previous generator
		// unchanged.
		generator = g;
	}

	public KeyPair generateKeyPair() {
		KeyPair pair = generator.generateKeyPair();
		// Both keys get the provider names, as keys from GostKeyFactory do.
		return new KeyPair((PublicKey) GostKeyFactory.named(pair.getPublic()),
				(PrivateKey) GostKeyFactory.named(pair.getPrivate()));
	}
}
