package ru.ZalteVio.Crypto;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;
import org.bouncycastle.jce.spec.GOST3410ParameterSpec;

/**
 * Part of the "Crypto" stand-in (stubs/crypto): key pairs GOST3410DH, made by Bouncy Castle on the parameters
 * CryptoPro-XchA unless others are given, and named by the JCP provider's key factory GOST3410DH.
 */
public final class ExchKeyPairGenerator extends KeyPairGeneratorSpi {

	private final KeyPairGenerator generator = new org.bouncycastle.jcajce.provider.asymmetric.gost.KeyPairGeneratorSpi();

	public ExchKeyPairGenerator() throws InvalidAlgorithmParameterException {
		generator.initialize(new GOST3410ParameterSpec(CryptoProObjectIdentifiers.gostR3410_94_CryptoPro_XchA.getId()));
	}

	public void initialize(int keysize, SecureRandom random) {
		generator.initialize(keysize, random);
	}

	public KeyPair generateKeyPair() {
		KeyPair pair = generator.generateKeyPair();
		try {
			KeyFactory names = KeyFactory.getInstance("GOST3410DH", "JCP");
			return new KeyPair((PublicKey) names.translateKey(pair.getPublic()), (PrivateKey) names.translateKey(pair.getPrivate()));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("The JCP provider names the exchange keys", e);
		}
	}
}
