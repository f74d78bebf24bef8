/*
 * Adapts a JCE Signature to Santuario's SignatureAlgorithmSpi, so XML signatures can be made and
 * checked with GOST R 34.10. The constructor takes the concrete subclass's URI from engineGetURI,
 * maps it to a JCE algorithm name and obtains the Signature, using the provider configured in
 * JCEMapper if there is one. Every engine method forwards to that one Signature and turns JCE
 * exceptions into XMLSignatureException. Calls follow the JCE order: init for signing or
 * verifying, then updates with the data, then sign or verify.
 */
package ru.obretec.bsb.algorithms;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.algorithms.SignatureAlgorithmSpi;
import org.apache.xml.security.signature.XMLSignatureException;

/**
 * XML-DSig signature by GOST R 34.10 for Santuario's DOM API: the JCE Signature named for the URI in
 * JCEMapper (XmlDSignTools.init), taken from the provider set there (JCEMapper.getProviderId()).
 */
abstract class SignatureGostR3410 extends SignatureAlgorithmSpi {

	/**
	 * This single Signature holds the running state between init, the updates and sign or verify.
	 * An instance therefore serves one signing or verification at a time.
	 */
	private final Signature signature;

	SignatureGostR3410() throws XMLSignatureException {
		// engineGetURI is implemented by the subclass and called here from the constructor. A
		// subclass's implementation must not read its own fields, because they are not set yet.
		String algorithm = JCEMapper.translateURItoJCEID(engineGetURI());
		String provider = JCEMapper.getProviderId();
		try {
			// A null provider id means none was configured, and the first installed provider that
			// supports the algorithm is used.
			signature = provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			throw new XMLSignatureException(e);
		}
	}

	@Override
	protected String engineGetJCEAlgorithmString() {
		return signature.getAlgorithm();
	}

	@Override
	protected String engineGetJCEProviderName() {
		return signature.getProvider().getName();
	}

	@Override
	protected void engineUpdate(byte[] input) throws XMLSignatureException {
		try {
			signature.update(input);
		} catch (SignatureException e) {
			throw new XMLSignatureException(e);
		}
	}

	@Override
	protected void engineUpdate(byte input) throws XMLSignatureException {
		try {
			signature.update(input);
		} catch (SignatureException e) {
			throw new XMLSignatureException(e);
		}
	}

	@Override
	protected void engineUpdate(byte[] buf, int offset, int len) throws XMLSignatureException {
		try {
			signature.update(buf, offset, len);
		} catch (SignatureException e) {
			throw new XMLSignatureException(e);
		}
	}

	@Override
	protected void engineInitSign(Key signingKey) throws XMLSignatureException {
		try {
			// A key that is not a PrivateKey fails the cast. That ClassCastException is reported
			// as an XMLSignatureException, the same as an invalid key.
			signature.initSign((PrivateKey) signingKey);
		} catch (InvalidKeyException | ClassCastException e) {
			throw new XMLSignatureException(e);
		}
	}

	@Override
	protected void engineInitSign(Key signingKey, SecureRandom secureRandom) throws XMLSignatureException {
		try {
			signature.initSign((PrivateKey) signingKey, secureRandom);
		} catch (InvalidKeyException | ClassCastException e) {
			throw new XMLSignatureException(e);
		}
	}

	@Override
	protected void engineInitSign(Key signingKey, AlgorithmParameterSpec algorithmParameterSpec) throws XMLSignatureException {
		// The key is set before the parameters. A null spec is then ignored by engineSetParameter.
		engineInitSign(signingKey);
		engineSetParameter(algorithmParameterSpec);
	}

	@Override
	protected byte[] engineSign() throws XMLSignatureException {
		try {
			return signature.sign();
		} catch (SignatureException e) {
			throw new XMLSignatureException(e);
		}
	}

	@Override
	protected void engineInitVerify(Key verificationKey) throws XMLSignatureException {
		try {
			signature.initVerify((PublicKey) verificationKey);
		} catch (InvalidKeyException | ClassCastException e) {
			throw new XMLSignatureException(e);
		}
	}

	@Override
	protected boolean engineVerify(byte[] signatureValue) throws XMLSignatureException {
		try {
			return signature.verify(signatureValue);
		} catch (SignatureException e) {
			throw new XMLSignatureException(e);
		}
	}

	@Override
	protected void engineSetParameter(AlgorithmParameterSpec params) throws XMLSignatureException {
		// Null parameters are skipped rather than passed on to the Signature.
		if (params != null) {
			try {
				signature.setParameter(params);
			} catch (InvalidAlgorithmParameterException e) {
				throw new XMLSignatureException(e);
			}
		}
	}

	@Override
	protected void engineSetHMACOutputLength(int HMACOutputLength) throws XMLSignatureException {
		// GOST R 34.10 is a signature algorithm, not an HMAC, so any call to set an HMAC output
		// length fails with an XMLSignatureException.
		throw new XMLSignatureException("algorithms.HMACOutputLengthOnlyForHMAC");
	}
}
