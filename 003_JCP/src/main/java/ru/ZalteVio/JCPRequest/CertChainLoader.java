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
			Collection certificates = CertificateFactory.getInstance("X.509").generateCertificates(in);
			return (Certificate[]) certificates.toArray(new Certificate[certificates.size()]);
		}
	}

	/** записывает цепочку (в заданном порядке) в файл PKCS#7 */
	public static void saveChain(Certificate[] chain, String fileName)
		throws IOException, CertificateException {
		byte[] encoded = CertificateFactory.getInstance("X.509")
			.generateCertPath(Arrays.asList(chain)).getEncoded("PKCS7");
		try (OutputStream out = new FileOutputStream(fileName)) {
			out.write(encoded);
		}
	}
}
