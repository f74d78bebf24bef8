/*
 * Imitates a certificate authority's web enrolment pages with a self-signed GOST R 34.10-2001 test
 * CA, whose certificate is written as DER to the given file at start. Every request whose PKCS#10
 * signature verifies is issued at once, with no pending or approval step, under its request number
 * as the serial. Issued certificates live only in memory, and only Enc=bin retrieves one; any
 * other value gets 404.
 */
package stub.certsrv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a certificate authority's web enrolment pages (certsrv), which can't be had here.
 * On start it makes a test CA (GOST R 34.10-2001 key, self-signed certificate written as DER to the
 * given file) and serves on the given port:
 * POST /certsrv/certfnsh.asp (form field CertRequest: a PKCS#10 request in base64, with or without
 * its BEGIN/END lines): checks the request's signature and issues a certificate for its subject and
 * public key, answering with a page that links certnew.cer?ReqID=N&amp;Enc=bin; a request it can't
 * read or whose signature fails gets a "Certificate Request Denied" page with the reason.
 * GET /certsrv/certnew.cer?ReqID=N&amp;Enc=bin: the issued certificate, DER.
 * Usage: CertSrv port caCertFile
 */
public class CertSrv {

	private static final long VALIDITY = 365L * 24 * 60 * 60 * 1000;

	private final Provider bc = new BouncyCastleProvider();
	private final KeyPair caKeys;
	private final X500Name caName = new X500Name("CN=Test CA");
	private final AtomicInteger lastId = new AtomicInteger();
	private final Map<String, byte[]> issued = new ConcurrentHashMap<>();
	private final HttpServer server;

	public CertSrv(int port, String caCertFile) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("ECGOST3410", bc);
		generator.initialize(new ECGenParameterSpec("GostR3410-2001-CryptoPro-A"));
		caKeys = generator.generateKeyPair();
		X509v3CertificateBuilder root = builder(caName, BigInteger.ZERO,
			SubjectPublicKeyInfo.getInstance(caKeys.getPublic().getEncoded()));
		root.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		Files.write(Paths.get(caCertFile), root.build(signer()).getEncoded());
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/certsrv/certfnsh.asp", this::request);
		server.createContext("/certsrv/certnew.cer", this::certificate);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private X509v3CertificateBuilder builder(X500Name subject, BigInteger serial, SubjectPublicKeyInfo key) {
		Date now = new Date();
		return new X509v3CertificateBuilder(caName, serial, now, new Date(now.getTime() + VALIDITY), subject, key);
	}

	private ContentSigner signer() throws Exception {
		return new JcaContentSignerBuilder("GOST3411WITHECGOST3410").setProvider(bc).build(caKeys.getPrivate());
	}

	private void request(HttpExchange exchange) throws IOException {
		String page;
		try {
			String base64 = form(exchange).getOrDefault("CertRequest", "").replaceAll("-----[^-]*-----", "");
			PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(base64));
			if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(bc)
					.build(request.getSubjectPublicKeyInfo())))
				throw new IllegalArgumentException("the request's signature does not verify");
			int id = lastId.incrementAndGet();
			issued.put(String.valueOf(id), builder(request.getSubject(), BigInteger.valueOf(id),
				request.getSubjectPublicKeyInfo()).build(signer()).getEncoded());
			page = "<p>Certificate Issued</p><a href=\"certnew.cer?ReqID=" + id + "&amp;Enc=bin\">Download certificate</a>";
		} catch (Exception e) {
			page = "<p>Certificate Request Denied</p><p>" + e + "</p>";
		}
		send(exchange, 200, "text/html; charset=utf-8", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private void certificate(HttpExchange exchange) throws IOException {
		Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
		byte[] certificate = issued.get(query.get("ReqID"));
		if (certificate == null || !"bin".equals(query.get("Enc")))
			send(exchange, 404, "text/plain", "No such certificate".getBytes(StandardCharsets.US_ASCII));
		else
			send(exchange, 200, "application/pkix-cert", certificate);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod()))
			throw new IOException("POST expected");
		try (InputStream in = exchange.getRequestBody()) {
			return decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII));
		}
	}

	private static Map<String, String> decode(String form) {
		Map<String, String> fields = new HashMap<>();
		if (form != null)
			for (String field : form.split("&")) {
				int eq = field.indexOf('=');
				if (eq > 0)
					fields.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return fields;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		new CertSrv(Integer.parseInt(args[0]), args[1]);
		System.out.println("certsrv stand-in on port " + args[0] + ", CA certificate in " + args[1]);
	}
}
