package ru.ZalteVio.JCPRequest;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedDataGenerator;

/**
 * Цепочка сертификатов в файле PKCS#7 (.p7b).
 */
public final class CertChainLoader {

	private CertChainLoader() {
	}

	/** читает сертификаты из файла PKCS#7 (или из файла сертификатов DER/BASE64) */
	public static Certificate[] loadChain(String fileName)
		throws IOException, CertificateException {
		try (InputStream in = new FileInputStream(fileName)) {
			// Accepts a PKCS#7 bundle as well as one or more DER or BASE64 certificates. The array
			// keeps the order found in the file.
			Collection certificates = CertificateFactory.getInstance("X.509").generateCertificates(in);
			return (Certificate[]) certificates.toArray(new Certificate[certificates.size()]);
		}
	}

	/** записывает цепочку (в заданном порядке) в файл PKCS#7 */
	public static void saveChain(Certificate[] chain, String fileName)
		throws IOException, CertificateException {
		//SignedData без подписей; CertPath.getEncoded("PKCS7") упорядочил бы сертификаты по их кодировке
		byte[] encoded;
		try {
			CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
			generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
			// Absent content with no signers gives a SignedData that only carries the
			// certificates, in the order of chain.
			encoded = generator.generate(new CMSAbsentContent()).getEncoded();
		} catch (CMSException e) {
			// CMSException is wrapped so callers handle only certificate and I/O errors.
			throw new CertificateException(e);
		}
		// The file is opened only after encoding succeeded, so an encoding failure creates no
		// file.
		try (OutputStream out = new FileOutputStream(fileName)) {
			out.write(encoded);
		}
	}
}
