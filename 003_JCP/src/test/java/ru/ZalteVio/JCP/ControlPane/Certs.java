/*
 * Makes throwaway RSA certificates for the control panel tests: a self-signed CA certificate and
 * an end certificate signed by that CA's key. Both come from one private helper that sets the
 * names, serial, validity window and basic constraints.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** RSA certificates for the tests */
final class Certs {

	/** @return an end certificate and the CA certificate that issued it */
	static X509Certificate[] endAndCa() throws Exception {
		// One generator serves both key pairs, so the CA and the end entity each get a 2048-bit
		// RSA pair.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair ca = generator.generateKeyPair();
		// The CA signs its own certificate: it is both the issuer and the owner.
		X509Certificate caCert = issue(ca, "CN=Test CA", ca, true);
		// The end certificate comes first, so the array is in chain order, leaf then CA.
		return new X509Certificate[] {issue(ca, "CN=End", generator.generateKeyPair(), false), caCert};
	}

	private static X509Certificate issue(KeyPair issuer, String subject, KeyPair owner, boolean ca) throws Exception {
		// The validity runs from one minute before now to 86400000 ms (24 hours) after it.
		long now = System.currentTimeMillis();
		// The issuer name is always "CN=Test CA", whatever key signs. The serial is 1 for a CA and
		// 2 for an end certificate.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"),
			BigInteger.valueOf(ca ? 1 : 2), new Date(now - 60000), new Date(now + 86400000L), new X500Name(subject), owner.getPublic());
		// Marked critical. BasicConstraints(true) makes the certificate a CA, false an end entity.
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuer.getPrivate())));
	}
}
