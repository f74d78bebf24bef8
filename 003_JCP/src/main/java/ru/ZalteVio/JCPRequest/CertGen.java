package ru.ZalteVio.JCPRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.Provider;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;

/**
 * Запрос на сертификат (PKCS#10) и самоподписанный сертификат для новой
 * ключевой пары. Подпись - ГОСТ Р 34.11 с алгоритмом закрытого ключа
 * (например, GOST3411withGOST3410).
 */
public final class CertGen {

	private static final String SELF = "self";
	/**
	 * 365 * 24 * 60 * 60 * 1000 = 31,536,000,000 ms, which exceeds int. The 365L keeps the product
	 * in long.
	 */
	private static final long VALIDITY = 365L * 24 * 60 * 60 * 1000; //год

	private CertGen() {
	}

	/**
	 * Создает запрос на сертификат и самоподписанный сертификат.
	 * @param algorithm алгоритм ключа (GOST3410, GOST3410DH)
	 * @param isServer "true" - сертификат сервера, иначе клиента
	 * @param pair ключевая пара
	 * @param dname имя субъекта
	 * @param caAddress адрес ЦС (не используется для самоподписанного)
	 * @param mode "self" - самоподписанный сертификат
	 * @param base64Stream поток для запроса в кодировке BASE64 или null
	 * @param derStream поток для запроса в кодировке DER или null
	 * @return цепочка из самоподписанного сертификата
	 */
	public static Certificate[] Certgen(String algorithm, String isServer, KeyPair pair,
		String dname, String caAddress, String mode, OutputStream base64Stream,
		OutputStream derStream) throws GeneralSecurityException, IOException {
		// Only self mode is implemented. Any other mode, null included, fails before either stream
		// is written.
		if (!SELF.equals(mode))
			throw new IllegalArgumentException("Certificate mode not supported: " + mode);
		X500Name subject = new X500Name(dname);
		SubjectPublicKeyInfo publicKey = SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded());
		// One signer serves both the request and the certificate. Signature.sign() resets the
		// object to its initialized state, so the second use starts clean.
		GostSigner signer = new GostSigner(pair);

		//запрос PKCS#10
		byte[] request = new PKCS10CertificationRequestBuilder(subject, publicKey).build(signer).getEncoded();
		if (derStream != null) {
			derStream.write(request);
			// Each given stream is closed here. The caller cannot write to it afterwards.
			derStream.close();
		}
		if (base64Stream != null) {
			// The MIME encoder wraps the BASE64 text at 76 characters with CRLF line breaks.
			base64Stream.write(("-----BEGIN NEW CERTIFICATE REQUEST-----\n" +
				Base64.getMimeEncoder().encodeToString(request) +
				"\n-----END NEW CERTIFICATE REQUEST-----\n").getBytes(StandardCharsets.US_ASCII));
			base64Stream.close();
		}

		//самоподписанный сертификат
		Date now = new Date();
		// Any algorithm name containing DH, such as GOST3410DH, gets key agreement and
		// encipherment usage instead of signature usage.
		boolean exchange = algorithm.indexOf("DH") >= 0;
		// The serial number is the current time in milliseconds. Issuer and subject are the same
		// name, which makes the certificate self-signed.
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(subject,
			BigInteger.valueOf(now.getTime()), now, new Date(now.getTime() + VALIDITY),
			subject, publicKey);
		// Key usage is marked critical, so verifiers must honour it.
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(exchange ?
			KeyUsage.keyAgreement | KeyUsage.keyEncipherment :
			KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(
			"true".equals(isServer) ? KeyPurposeId.id_kp_serverAuth : KeyPurposeId.id_kp_clientAuth));
		byte[] certificate = builder.build(signer).getEncoded();
		// Parsed back through CertificateFactory so the result is a standard
		// java.security.cert.Certificate.
		return new Certificate[] {CertificateFactory.getInstance("X.509")
			.generateCertificate(new ByteArrayInputStream(certificate))};
	}

	/**
	 * Подпись закрытым ключом пары; идентификатор алгоритма подписи
	 * берется из псевдонимов провайдера подписи.
	 */
	private static final class GostSigner implements ContentSigner {

		private final Signature signature;
		private final AlgorithmIdentifier algorithmId;
		private final OutputStream out = new OutputStream() {
			public void write(int b) throws IOException {
				// A single byte is passed on to the array write, so all data reaches
				// signature.update.
				write(new byte[] {(byte) b}, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				try {
					signature.update(b, off, len);
				}
				catch (SignatureException e) {
					throw new IOException(e);
				}
			}
		};

		GostSigner(KeyPair pair) throws GeneralSecurityException {
			// For a private key of algorithm GOST3410 this asks for GOST3411withGOST3410.
			String name = "GOST3411with" + pair.getPrivate().getAlgorithm();
			signature = Signature.getInstance(name);
			signature.initSign(pair.getPrivate());
			// The signature OID comes from the aliases of the provider that actually supplied the
			// Signature.
			algorithmId = new AlgorithmIdentifier(new ASN1ObjectIdentifier(oid(signature.getProvider(), name)));
		}

		//идентификатор алгоритма: псевдоним вида Alg.Alias.Signature.1.2.643...
		private static String oid(Provider provider, String name) throws GeneralSecurityException {
			String prefix = "Alg.Alias.Signature.";
			// The first alias whose value equals name and whose suffix is dotted digits wins. For
			// example, Alg.Alias.Signature.1.2.3 gives 1.2.3. The pattern needs at least two
			// numbers.
			for (Iterator it = provider.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				if (key.startsWith(prefix) && name.equals(entry.getValue()) &&
					key.substring(prefix.length()).matches("[0-9]+(\\.[0-9]+)+"))
					return key.substring(prefix.length());
			}
			// A provider without a numeric alias for the algorithm cannot be used here.
			throw new GeneralSecurityException("No OID for " + name);
		}

		public AlgorithmIdentifier getAlgorithmIdentifier() {
			return algorithmId;
		}

		public OutputStream getOutputStream() {
			return out;
		}

		public byte[] getSignature() {
			try {
				return signature.sign();
			}
			catch (SignatureException e) {
				// ContentSigner.getSignature allows no checked exception, so a signing failure
				// surfaces as IllegalStateException.
				throw new IllegalStateException(e);
			}
		}
	}
}
