/*
 * Binds the 512-bit GOST R 34.10-2012 signature to its XML-DSig URI: the constructor only calls
 * the base class, and engineGetURI returns the URI constant from XmlDSignTools.
 */
package ru.obretec.bsb.algorithms;

import org.apache.xml.security.signature.XMLSignatureException;

import ru.obretec.bsb.signature.XmlDSignTools;

/**
 * XML-DSig signature GOST R 34.10-2012 with GOST R 34.11-2012, 512 bits.
 */
public class SignatureGostR34102012Gostr3411_512 extends SignatureGostR3410 {

	public SignatureGostR34102012Gostr3411_512() throws XMLSignatureException {
		super();
	}

	@Override
	protected String engineGetURI() {
		return XmlDSignTools.URL_ALGORITHM_SIGNATURE_2012_512;
	}
}
