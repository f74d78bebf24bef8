/*
 * Signs and verifies with GOST R 34.10 through Bouncy Castle, using the elliptic or the older
 * variant chosen at construction. Bytes from update go into the Digest; init makes a new signer
 * and resets the digest, and sign or verify takes the 32-byte hash from the digest and hands it to
 * the signer. Public keys that are not already EC or GOST keys are rebuilt from their encoding
 * with GostKeyFactory first.
 */
package ru.ZalteVio.JCP.Sign;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.interfaces.ECKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DSAExt;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.GOST3411Digest;
import org.bouncycastle.crypto.digests.NullDigest;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.ECGOST3410Signer;
import org.bouncycastle.crypto.signers.GOST3410Signer;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jcajce.provider.asymmetric.util.GOST3410Util;
import org.bouncycastle.util.BigIntegers;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.Key.GostKeyFactory;

/**
 * Подпись ГОСТ Р 34.10-94 с хэшированием по ГОСТ Р 34.11-94.
 * <p>
 * Общий код всех подписей провайдера: хэш (или, для подписей NONEwith...,
 * сами данные длиной в хэш) подписывает Bouncy Castle. Подпись - 64 байта:
 * s, затем r, по 32 байта в прямом порядке.
 */
public class GostSign extends SignatureSpi {

	/**
	 * Byte length of the hash and of each of s and r, so a signature is 64 bytes.
	 */
	private static final int PART_LENGTH = 32;

	private final Digest digest;
	private final boolean elliptic;
	private DSAExt signer;

	public GostSign() {
		this(new GOST3411Digest(), false);
	}

	/**
	 * @param digest хэш подписываемых данных; NullDigest для подписи готового хэша
	 * @param elliptic true - ГОСТ Р 34.10-2001 (EL), false - ГОСТ Р 34.10-94
	 */
	protected GostSign(Digest digest, boolean elliptic) {
		this.digest = digest;
		this.elliptic = elliptic;
	}

	/** Для подписей NONEwith...: данные - уже вычисленный хэш. */
	static Digest rawDigest() {
		return new NullDigest();
	}

	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		CipherParameters param = elliptic ? ECUtil.generatePrivateKeyParameter(privateKey)
				: GOST3410Util.generatePrivateKeyParameter(privateKey);
		// appRandom is set only when initSign got a SecureRandom; only then is it passed to the
		// signer.
		if (appRandom != null)
			param = new ParametersWithRandom(param, appRandom);
		init(true, param);
	}

	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		// Ключ сертификата, разобранного без провайдера JCP, переводится в ключ ГОСТ по кодировке.
		if (!(publicKey instanceof ECKey) && !(publicKey instanceof org.bouncycastle.jce.interfaces.GOST3410Key))
			publicKey = translate(publicKey);
		init(false, elliptic ? ECUtil.generatePublicKeyParameter(publicKey)
				: GOST3410Util.generatePublicKeyParameter(publicKey));
	}

	private PublicKey translate(PublicKey key) throws InvalidKeyException {
		try {
			// An anonymous subclass because KeyFactory's constructor is protected; any failure
			// decoding the X.509 encoding becomes InvalidKeyException.
			return new KeyFactory(new GostKeyFactory(), null, JCP.GOST_DEGREE_NAME) {
			}.generatePublic(new X509EncodedKeySpec(key.getEncoded()));
		} catch (Exception e) {
			throw new InvalidKeyException("Not a GOST R 34.10 public key: " + key.getAlgorithm(), e);
		}
	}

	private void init(boolean forSigning, CipherParameters param) {
		// A new signer per init, so an object switched from signing to verifying keeps no state of
		// the old mode.
		signer = elliptic ? (DSAExt) new ECGOST3410Signer() : new GOST3410Signer();
		signer.init(forSigning, param);
		// Drops data fed before init, so only bytes after it are hashed.
		digest.reset();
	}

	protected void engineUpdate(byte b) {
		digest.update(b);
	}

	protected void engineUpdate(byte[] b, int off, int len) {
		digest.update(b, off, len);
	}

	private byte[] hash() throws SignatureException {
		byte[] hash = new byte[digest.getDigestSize()];
		digest.doFinal(hash, 0);
		// NullDigest's size is the number of bytes fed, so raw signatures need exactly 32 bytes of
		// data: 20 bytes fail here.
		if (hash.length != PART_LENGTH)
			throw new SignatureException("The hash must be " + PART_LENGTH + " bytes long, not " + hash.length);
		return hash;
	}

	protected byte[] engineSign() throws SignatureException {
		if (signer == null)
			throw new SignatureException("Not initialised");
		BigInteger[] sig = signer.generateSignature(hash());
		byte[] out = new byte[2 * PART_LENGTH];
		// Bouncy Castle returns r then s; s is written first, each left-padded with zeros to 32
		// bytes.
		BigIntegers.asUnsignedByteArray(sig[1], out, 0, PART_LENGTH);
		BigIntegers.asUnsignedByteArray(sig[0], out, PART_LENGTH, PART_LENGTH);
		return out;
	}

	protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
		if (signer == null)
			throw new SignatureException("Not initialised");
		// Hashing before the length check resets the digest even when a wrongly sized signature
		// returns false.
		byte[] hash = hash();
		if (sigBytes.length != 2 * PART_LENGTH)
			return false;
		// Read in the order engineSign wrote them: the first 32 bytes as s, the rest as r.
		BigInteger s = new BigInteger(1, Arrays.copyOfRange(sigBytes, 0, PART_LENGTH));
		BigInteger r = new BigInteger(1, Arrays.copyOfRange(sigBytes, PART_LENGTH, 2 * PART_LENGTH));
		return signer.verifySignature(hash, r, s);
	}

	protected void engineSetParameter(String param, Object value) {
		throw new InvalidParameterException("No parameters");
	}

	protected Object engineGetParameter(String param) {
		throw new InvalidParameterException("No parameters");
	}
}
