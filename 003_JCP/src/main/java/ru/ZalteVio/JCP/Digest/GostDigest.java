package ru.ZalteVio.JCP.Digest;

import org.bouncycastle.jcajce.provider.digest.GOST3411;

/**
 * Хэширование по ГОСТ Р 34.11-94 (параметры CryptoPro); вычисляет Bouncy Castle.
 */
public class GostDigest extends GOST3411.Digest {

	/**
	 * All digest behaviour, including the output length, comes from the Bouncy Castle class.
	 */
	public GostDigest() {
		super();
	}
}
