package ru.ZalteVio.JCP.KeyStore;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Запись хранилища провайдера JCP: закрытый ключ контейнера и его цепочка
 * сертификатов (сертификат ключа первым).
 */
public final class JCPPrivateKeyEntry implements KeyStore.Entry {

	private final PrivateKey privateKey;
	private final Certificate[] chain;

	/**
	 * @param privateKey закрытый ключ
	 * @param chain цепочка сертификатов или null
	 */
	public JCPPrivateKeyEntry(PrivateKey privateKey, Certificate[] chain) {
		if (privateKey == null)
			throw new NullPointerException("privateKey");
		this.privateKey = privateKey;
		// A copy is stored, and null becomes an empty array, so the getters never see null.
		this.chain = chain == null ? new Certificate[0] : (Certificate[]) chain.clone();
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	/** @return копия цепочки (пустая, если сертификатов нет) */
	public Certificate[] getCertificateChain() {
		return (Certificate[]) chain.clone();
	}

	/** @return сертификат ключа или null */
	public Certificate getCertificate() {
		// Null when the chain is empty.
		return chain.length == 0 ? null : chain[0];
	}

	public String toString() {
		return "JCP private key entry: " + privateKey.getAlgorithm() + ", " + chain.length + " certificate(s)";
	}
}
