/*
 * Wraps JCA digest and signature primitives, all created through the provider named by
 * bsb.crypto.provider, which defaults to JCSP. digest consumes an input stream to its end.
 * signature and verify work on byte arrays with a key the caller supplies. Checked JCA exceptions
 * are rethrown as ApplicationException with a CryptoErrorCode, so callers handle a single
 * unchecked exception type.
 */
package ru.obretec.bsb.service;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.exception.ApplicationException;
import ru.obretec.bsb.exception.errors.CryptoErrorCode;

/**
 * Базовые криптооперации которые обрабатывают потоки
 */
@Service
public class BaseCryptoService {

	/**
	 * Every getInstance call names this provider explicitly. An algorithm it lacks fails with
	 * NO_SUCH_ALGORITHM even if another installed provider offers it, and an uninstalled provider
	 * fails with NO_SUCH_PROVIDER.
	 */
	@Value("${bsb.crypto.provider:JCSP}")
	private String provider;

	public byte[] digest(InputStream body, String algorithm) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm, provider);
			// DigestInputStream updates the digest with every byte read. The loop below reads into
			// a 4096-byte buffer until -1, so it hashes the whole body without holding it in
			// memory; the buffer content is discarded.
			DigestInputStream digestInputStream = new DigestInputStream(body, digest);

			// чтение потока целиком обновляет хэш
			byte[] buffer = new byte[4096];
			while (digestInputStream.read(buffer) > -1);
			MessageDigest messageDigest = digestInputStream.getMessageDigest();

			digestInputStream.close();
			// digest() finishes the hash and resets the MessageDigest. Closing first also closes
			// the underlying request body.
			return messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION, e);
		} catch (NoSuchProviderException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_PROVIDER_EXCEPTION, e);
		} catch (IOException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_PROVIDER_EXCEPTION, e);
		}
	}

	public byte[] signature(byte[] body, PrivateKey privateKey, String algorithm) {		
		try {
			Signature signature = Signature.getInstance(algorithm, provider);
			// initSign must precede update; a fresh Signature is built on each call, so no state
			// carries between requests.
			signature.initSign(privateKey);
			signature.update(body);
			return signature.sign();
		} catch (NoSuchAlgorithmException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION, e);
		} catch (SignatureException e) {
			throw new ApplicationException(CryptoErrorCode.SIGNATURE_EXCEPTION, e);
		} catch (InvalidKeyException e) {
			throw new ApplicationException(CryptoErrorCode.INVALID_KEY_EXCEPTION, e);
		} catch (NoSuchProviderException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_PROVIDER_EXCEPTION, e);
		}
	}

	public boolean verify(byte[] body, byte[] signature, String algorithm, PublicKey publicKey) {
		try {
			Signature sig  = Signature.getInstance(algorithm, provider);
			
			sig.initVerify(publicKey);
			sig.update(body);
			// A mismatched signature returns false. Signature bytes the provider cannot parse
			// raise SignatureException instead, reported as SIGNATURE_EXCEPTION.
			return sig.verify(signature);
		} catch (NoSuchAlgorithmException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION, e);
		} catch (NoSuchProviderException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_PROVIDER_EXCEPTION, e);
		} catch (SignatureException e) {
			throw new ApplicationException(CryptoErrorCode.SIGNATURE_EXCEPTION, e);
		} catch (InvalidKeyException e) {
			throw new ApplicationException(CryptoErrorCode.INVALID_KEY_EXCEPTION, e);
		}
	}
}
