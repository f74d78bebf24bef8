/*
 * Binds the GOST R 34.10-2001 signature to its XML-DSig URI: the constructor only calls the base
 * class, and engineGetURI returns the URI constant from XmlDSignTools.
 */
package ru.obretec.bsb.algorithms;

import org.apache.xml.security.signature.XMLSignatureException;

import ru.obretec.bsb.signature.XmlDSignTools;

/**
 * XML-DSig signature GOST R 34.10-2001 with GOST R 34.11-94.
 */
public class SignatureGostR34102001Gostr3411 extends SignatureGostR3410 {

	public SignatureGostR34102001Gostr3411() throws XMLSignatureException {
		super();
	}

	@Override
	protected String engineGetURI() {
		return XmlDSignTools.URL_ALGORITHM_SIGNATURE;
	}
}
