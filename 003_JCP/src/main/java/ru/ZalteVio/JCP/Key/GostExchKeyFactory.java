/*
 * Reuses GostKeyFactory's choice of algorithm and its public key check, and overrides only name,
 * so every key this factory builds or translates gets an exchange algorithm name. ГОСТ Р 34.10-94
 * keys are wrapped in DhPublicKey or DhPrivateKey, which delegate to the Bouncy Castle key. Other
 * keys go through namedEl with GOST_DH_NAME plus ELLIPTIC_SUFFIX.
 */
package ru.ZalteVio.JCP.Key;

import java.math.BigInteger;
import java.security.Key;

import org.bouncycastle.jce.interfaces.GOST3410Key;
import org.bouncycastle.jce.interfaces.GOST3410Params;
import org.bouncycastle.jce.interfaces.GOST3410PrivateKey;
import org.bouncycastle.jce.interfaces.GOST3410PublicKey;

import ru.ZalteVio.JCP.JCP;

/**
 * Фабрика ключей согласования ГОСТ Р 34.10 (сервисы GOST3410DH и GOST3410DHEL);
 * алгоритм выбирается, как в GostKeyFactory, ключи носят имена GOST3410DH
 * (ГОСТ Р 34.10-94) и GOST3410DHEL (ГОСТ Р 34.10-2001).
 */
public class GostExchKeyFactory extends GostKeyFactory {

	public GostExchKeyFactory() {
		super();
	}

	/** Ключ ГОСТ Р 34.10-94 под именем провайдера GOST3410DH. */
	abstract static class DhKey implements GOST3410Key, Key {
		final Key key;

		DhKey(Key key) {
			this.key = key;
		}

		public String getAlgorithm() {
			return JCP.GOST_DH_NAME;
		}

		public String getFormat() {
			return key.getFormat();
		}

		public byte[] getEncoded() {
			return key.getEncoded();
		}

		public GOST3410Params getParameters() {
			return ((GOST3410Key) key).getParameters();
		}
	}

	static final class DhPublicKey extends DhKey implements GOST3410PublicKey {
		DhPublicKey(GOST3410PublicKey key) {
			super(key);
		}

		public BigInteger getY() {
			return ((GOST3410PublicKey) key).getY();
		}
	}

	static final class DhPrivateKey extends DhKey implements GOST3410PrivateKey {
		DhPrivateKey(GOST3410PrivateKey key) {
			super(key);
		}

		public BigInteger getX() {
			return ((GOST3410PrivateKey) key).getX();
		}
	}

	/**
	 * Public is checked before private. Any other key goes to namedEl, which returns non-2001 keys
	 * unchanged.
	 */
	Key name(Key key) {
		if (key instanceof GOST3410PublicKey)
			return new DhPublicKey((GOST3410PublicKey) key);
		if (key instanceof GOST3410PrivateKey)
			return new DhPrivateKey((GOST3410PrivateKey) key);
		return namedEl(key, JCP.GOST_DH_NAME + JCP.ELLIPTIC_SUFFIX);
	}
}
