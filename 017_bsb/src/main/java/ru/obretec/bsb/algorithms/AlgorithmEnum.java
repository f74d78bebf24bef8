/*
 * Maps each supported signature scheme to the XML signature algorithm URIs for its digest and
 * signature, plus the matching OID strings. The values are fixed per constant at construction and
 * only read back through getters.
 */
package ru.obretec.bsb.algorithms;

public enum AlgorithmEnum {

	//алгоритм подписи ГОСТ 2001г
	GOST_2001("http://www.w3.org/2001/04/xmldsig-more#gostr3411", "http://www.w3.org/2001/04/xmldsig-more#gostr34102001-gostr3411", "1.2.643.2.2.9", "1.2.643.2.2.3"),

	//алгоритм подписи ГОСТ 2012г (для Message с 32 байтовым ключом подписи (256 бит))
	GOST_2012_256("urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34112012-256", "urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34102012-gostr34112012-256", "1.2.643.7.1.1.2.2", "1.2.643.7.1.1.3.2"),

	//алгоритм подписи ГОСТ 2012г (для Message с 64 байтовым ключом подписи (512 бит))
	GOST_2012_512("urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34112012-512", "urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34102012-gostr34112012-512", "1.2.643.7.1.1.2.3", "1.2.643.7.1.1.3.3");

	/**
	 * URI of the digest method, returned by getDigestAlgorithm, so "hash" and "digest" name the
	 * same value here.
	 */
	private String hashAlgorithm;
	private String signatureAlgorithm;

	/**
	 * Dotted OID forms of the same digest and signature, for callers that identify algorithms by
	 * OID rather than by URI.
	 */
	private String hashAlgorithmOid;
	private String signatureAlgorithmOid;

	/**
	 * Arguments run digest URI, signature URI, digest OID, signature OID; all are Strings, so
	 * swapping two in a constant still compiles.
	 */
	AlgorithmEnum(String hashAlgorithm, String signatureAlgorithm, String hashAlgorithmOid,
			String signatureAlgorithmOid) {
		this.hashAlgorithm = hashAlgorithm;
		this.signatureAlgorithm = signatureAlgorithm;
		this.hashAlgorithmOid = hashAlgorithmOid;
		this.signatureAlgorithmOid = signatureAlgorithmOid;
	}



	public String getDigestAlgorithm() {
		return hashAlgorithm;
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public String getDigestAlgorithmOid() {
		return hashAlgorithmOid;
	}

	public String getSignatureAlgorithmOid() {
		return signatureAlgorithmOid;
	}

}
