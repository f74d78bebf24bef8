package ru.ZalteVio.JCP.Key;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECKey;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.provider.asymmetric.ecgost.BCECGOST3410PrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ecgost.BCECGOST3410PublicKey;
import org.bouncycastle.jce.spec.ECKeySpec;

import ru.ZalteVio.JCP.JCP;

/**
 * Фабрика ключей ГОСТ Р 34.10 (сервисы GOST3410 и GOST3410EL).
 * <p>
 * Алгоритм выбирается по ключу или его описанию: по идентификатору алгоритма
 * в кодировке X.509/PKCS#8 (1.2.643.2.2.19 и 1.2.643.2.2.98 - ГОСТ Р 34.10-2001,
 * иначе ГОСТ Р 34.10-94), по типу спецификации или ключа. Ключи строит Bouncy Castle,
 * под именами алгоритмов провайдера (named); открытый ключ проверяется, если это
 * включено (PublicKeySpec.getCheckType()).
 */
public class GostKeyFactory extends KeyFactorySpi {

	/**
	 * gost builds ГОСТ Р 34.10-94 keys and elliptic builds ГОСТ Р 34.10-2001 keys. Each factory
	 * instance has its own pair.
	 */
	private final KeyFactory gost = wrap(new org.bouncycastle.jcajce.provider.asymmetric.gost.KeyFactorySpi());
	private final KeyFactory elliptic = wrap(new org.bouncycastle.jcajce.provider.asymmetric.ecgost.KeyFactorySpi());

	public GostKeyFactory() {
	}

	private static KeyFactory wrap(KeyFactorySpi spi) {
		// The KeyFactory constructor is protected, so an anonymous subclass is used. This calls
		// the Bouncy Castle SPI directly, with no provider lookup and no provider or algorithm
		// name.
		return new KeyFactory(spi, null, null) {
		};
	}

	/** Ключ ГОСТ Р 34.10-2001 Bouncy Castle (ECGOST3410) под именем провайдера (GOST3410EL, GOST3410DHEL). */
	static final class ElPublicKey extends BCECGOST3410PublicKey {
		private final String algorithm;

		ElPublicKey(BCECGOST3410PublicKey key, String algorithm) {
			// Keeps the Bouncy Castle key type, so code and checks that test for it still accept
			// this key; only getAlgorithm differs.
			super(key);
			this.algorithm = algorithm;
		}

		public String getAlgorithm() {
			return algorithm;
		}
	}

	static final class ElPrivateKey extends BCECGOST3410PrivateKey {
		private final String algorithm;

		ElPrivateKey(BCECGOST3410PrivateKey key, String algorithm) {
			super(key);
			this.algorithm = algorithm;
		}

		public String getAlgorithm() {
			return algorithm;
		}
	}

	/** @return ключ под именем алгоритма провайдера (ключи ГОСТ Р 34.10-94 Bouncy Castle и так GOST3410) */
	static Key named(Key key) {
		// The default name for 2001 keys comes from JCP.GOST_EL_DEGREE_NAME.
		return namedEl(key, JCP.GOST_EL_DEGREE_NAME);
	}

	/** @return ключ ГОСТ Р 34.10-2001 под именем algorithm, другой ключ - как есть */
	static Key namedEl(Key key, String algorithm) {
		// Any other key, including null, is returned as it is.
		if (key instanceof BCECGOST3410PublicKey)
			return new ElPublicKey((BCECGOST3410PublicKey) key, algorithm);
		return key instanceof BCECGOST3410PrivateKey ? new ElPrivateKey((BCECGOST3410PrivateKey) key, algorithm) : key;
	}

	/** @return ключ под именем алгоритма этой фабрики */
	Key name(Key key) {
		// Every generate and translate path goes through this method, so a subclass changes the
		// names of all its keys by overriding it.
		return named(key);
	}

	private static boolean isElliptic(ASN1ObjectIdentifier oid) {
		// Compares the dotted OID strings; only these two OIDs select the 2001 factory.
		return oid.getId().equals(JCP.GOST_EL_KEY_OID) || oid.getId().equals(JCP.GOST_EL_DH_OID);
	}

	/**
	 * Encoded specs are chosen by the algorithm OID inside the encoding. Any other spec type is
	 * chosen by its class, and unknown types go to the 94 factory.
	 */
	private KeyFactory forSpec(KeySpec spec) throws InvalidKeySpecException {
		try {
			if (spec instanceof X509EncodedKeySpec)
				return isElliptic(SubjectPublicKeyInfo.getInstance(((X509EncodedKeySpec) spec).getEncoded())
						.getAlgorithm().getAlgorithm()) ? elliptic : gost;
			if (spec instanceof PKCS8EncodedKeySpec)
				return isElliptic(PrivateKeyInfo.getInstance(((PKCS8EncodedKeySpec) spec).getEncoded())
						.getPrivateKeyAlgorithm().getAlgorithm()) ? elliptic : gost;
		} catch (RuntimeException e) {
			// A malformed encoding surfaces as the exception the KeyFactory API declares, not as a
			// runtime exception.
			throw new InvalidKeySpecException("Bad key encoding", e);
		}
		return spec instanceof ECKeySpec || spec instanceof ECPublicKeySpec || spec instanceof ECPrivateKeySpec
				? elliptic : gost;
	}

	protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
		// Renamed before validation. The wrapper stays a Bouncy Castle key type, so isValid still
		// recognises it.
		PublicKey key = (PublicKey) name(forSpec(keySpec).generatePublic(keySpec));
		// The setting is read from preferences on each call, so a change applies to the next key
		// built.
		if (PublicKeySpec.getCheckType() && !PublicKeySpec.isValid(key))
			throw new InvalidKeySpecException("The public key is not valid");
		return key;
	}

	protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
		return (PrivateKey) name(forSpec(keySpec).generatePrivate(keySpec));
	}

	protected KeySpec engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException {
		// 2001 keys, including renamed ones, implement ECKey; everything else goes to the 94
		// factory.
		return (key instanceof ECKey ? elliptic : gost).getKeySpec(key, keySpec);
	}

	protected Key engineTranslateKey(Key key) throws InvalidKeyException {
		if (!(key instanceof ECKey))
			return name(gost.translateKey(key));
		//фабрика Bouncy Castle не переводит ключи ГОСТ Р 34.10-2001: ключ строится по его кодировке
		try {
			// 2001 keys are rebuilt from their X.509 or PKCS#8 encoding, so a translated public
			// key is also validated when checks are on.
			return key instanceof PublicKey ? engineGeneratePublic(new X509EncodedKeySpec(key.getEncoded()))
					: engineGeneratePrivate(new PKCS8EncodedKeySpec(key.getEncoded()));
		} catch (InvalidKeySpecException e) {
			// Spec errors are reported as InvalidKeyException, the exception translateKey
			// declares.
			throw new InvalidKeyException(e.getMessage(), e);
		}
	}
}
