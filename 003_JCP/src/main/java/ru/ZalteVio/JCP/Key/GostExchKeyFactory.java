package ru.ZalteVio.JCP.Key;

import java.math.BigInteger;
import java.security.Key;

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
	static final class DhPublicKey implements GOST3410PublicKey {
		private final GOST3410PublicKey key;

		DhPublicKey(GOST3410PublicKey key) {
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

		public BigInteger getY() {
			return key.getY();
		}

		public GOST3410Params getParameters() {
			return key.getParameters();
		}
	}

	static final class DhPrivateKey implements GOST3410PrivateKey {
		private final GOST3410PrivateKey key;

		DhPrivateKey(GOST3410PrivateKey key) {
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

		public BigInteger getX() {
			return key.getX();
		}

		public GOST3410Params getParameters() {
			return key.getParameters();
		}
	}

	Key name(Key key) {
		if (key instanceof GOST3410PublicKey)
			return new DhPublicKey((GOST3410PublicKey) key);
		if (key instanceof GOST3410PrivateKey)
			return new DhPrivateKey((GOST3410PrivateKey) key);
		return namedEl(key, JCP.GOST_DH_NAME + JCP.ELLIPTIC_SUFFIX);
	}
}
