/*
 * Runs SendRequestToMSCA.main against a CertSrv on port 18401, with URL connections of the JVM
 * routed to it by the default proxy selector. One test builds a GOST PKCS#10 request in BASE64,
 * runs main on it and checks the saved PKCS#7 chain: the issued certificate first, with the
 * request's subject and key, then the root read from test_ca.cer. The other test feeds text that
 * is not a request. The proxy selector is restored and the output files are deleted once, after
 * both tests.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.ZalteVio.JCP.JCP;
import stub.certsrv.CertSrv;

/** The sample against the certsrv stand-in; the sample's host ca.example reaches it as an HTTP proxy. */
class SendRequestToMSCATest {

	/**
	 * Captured at class load, before startCa replaces it, so stopCa can put back the selector the
	 * JVM started with.
	 */
	private static final ProxySelector SYSTEM = ProxySelector.getDefault();
	private static CertSrv ca;

	@BeforeAll
	static void startCa() throws Exception {
		ca = new CertSrv(18401, "test_ca.cer");
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 18401)));
	}

	@AfterAll
	static void stopCa() throws IOException {
		ca.stop();
		ProxySelector.setDefault(SYSTEM);
		for (String file : new String[] {"test_ca.cer", "gost.req.p7b", "bad.req.p7b"})
			Files.deleteIfExists(Path.of(file));
	}

	@Test
	void gostRequestGivesChainOfIssuedCertificateAndRoot() throws Exception {
		// Registers the provider so the "JCP" lookups below resolve; adding it again when it is
		// already present has no effect.
		Security.addProvider(new JCP());
		KeyPair keys = KeyPairGenerator.getInstance("GOST3410EL", "JCP").generateKeyPair();
		//a subject longer than the root's: a chain sorted by encoding would put the root first
		X500Principal subject = new X500Principal("CN=Ivan Petrov,O=Test,L=Moscow");
		byte[] request = new JcaPKCS10CertificationRequestBuilder(subject, keys.getPublic())
			.build(new JcaContentSignerBuilder("GOST3411WITHECGOST3410").setProvider(new BouncyCastleProvider())
				.build(keys.getPrivate())).getEncoded();
		// Files.writeString does not create the target folder, so it must already exist; main gets
		// this path and is expected to write gost.req.p7b in the working directory.
		Path file = Files.writeString(Path.of("target", "gost.req"), Base64.getMimeEncoder().encodeToString(request));

		SendRequestToMSCA.main(new String[] {file.toString()});

		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		List<X509Certificate> chain;
		try (InputStream in = new FileInputStream("gost.req.p7b")) {
			// Read as a PKCS7 cert path so that the certificate order stored in the file is what
			// the assertions check.
			chain = (List<X509Certificate>) factory.generateCertPath(in, "PKCS7").getCertificates();
		}
		assertEquals(2, chain.size());
		assertEquals(subject, chain.get(0).getSubjectX500Principal());
		assertArrayEquals(keys.getPublic().getEncoded(), chain.get(0).getPublicKey().getEncoded());
		try (InputStream in = new FileInputStream("test_ca.cer")) {
			assertEquals(factory.generateCertificate(in), chain.get(1));
		}
	}

	@Test
	void rejectedRequestEndsWithErrorAndNoFile() throws Exception {
		Path file = Files.writeString(Path.of("target", "bad.req"), "not a request");

		assertThrows(IOException.class, () -> SendRequestToMSCA.main(new String[] {file.toString()}));
		assertFalse(Files.exists(Path.of("bad.req.p7b")));
	}
}
