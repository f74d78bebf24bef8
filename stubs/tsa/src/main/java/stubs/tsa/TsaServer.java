/*
 * Stand-in for the time-stamp authority (RFC 3161 over HTTP) that the crypto service's TsaClient
 * calls at tsa.url. It answers each application/timestamp-query with a time-stamp token over the
 * request's imprint, made with Bouncy Castle's TSP classes and signed with a GOST R 34.10-2001 key
 * of its own.
 */
package stubs.tsa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public class TsaServer {

    private static final String SIGNATURE_ALGORITHM = "GOST3411withECGOST3410";
    // a time-stamp policy of this stand-in's own
    private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.2.3.4.1");

    private final Provider bc = new BouncyCastleProvider();
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());
    private KeyPair keyPair;
    private X509Certificate certificate;

    /**
     * Arguments: port, trust store (JKS, made if missing), its password. The stand-in makes a new
     * key and certificate at each start and puts the certificate into the trust store as "tsa",
     * where the crypto service checks the time stamps against it.
     */
    public static void main(String[] args) throws Exception {
        TsaServer tsa = new TsaServer();
        tsa.makeKey();
        tsa.trust(new File(args[1]), args[2].toCharArray());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        // Every path and HTTP method reaches handle, not only the printed /tsp, and the body is
        // parsed whatever its content type.
        server.createContext("/", tsa::handle);
        server.start();
        System.out.println("TSA stand-in at http://127.0.0.1:" + args[0] + "/tsp");
    }

    private void makeKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("ECGOST3410", bc);
        generator.initialize(new ECGenParameterSpec("GostR3410-2001-CryptoPro-A"));
        keyPair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=TSA stand-in");
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()),
                now, new Date(now.getTime() + 365L * 24 * 3600 * 1000), name, keyPair.getPublic());
        // RFC 3161: the TSA certificate is for time stamping only
        builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        certificate = new JcaX509CertificateConverter().setProvider(bc).getCertificate(
                builder.build(new JcaContentSignerBuilder(SIGNATURE_ALGORITHM).setProvider(bc).build(keyPair.getPrivate())));
    }

    private void trust(File file, char[] password) throws Exception {
        KeyStore trustStore = KeyStore.getInstance("JKS");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                trustStore.load(in, password);
            }
        } else {
            trustStore.load(null, password);
        }
        // Any earlier entry under tsa is replaced, so tokens from a previous start no longer check
        // against this store.
        trustStore.setCertificateEntry("tsa", certificate);
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, password);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            TimeStampRequest request = new TimeStampRequest(in);
            TimeStampTokenGenerator tokenGenerator = new TimeStampTokenGenerator(
                    new JcaSimpleSignerInfoGeneratorBuilder().setProvider(bc)
                            .build(SIGNATURE_ALGORITHM, keyPair.getPrivate(), certificate),
                    new JcaDigestCalculatorProviderBuilder().setProvider(bc).build()
                            .get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
                    POLICY);
            reply = new TimeStampResponseGenerator(tokenGenerator, TSPAlgorithms.ALLOWED)
                    .generate(request, BigInteger.valueOf(serial.incrementAndGet()), new Date()).getEncoded();
            exchange.getResponseHeaders().add("Content-Type", "application/timestamp-reply");
        } catch (Exception e) {
            // A body that is not a time-stamp query gets HTTP 400 with the exception text, not an
            // application/timestamp-reply carrying a failure status.
            reply = e.toString().getBytes();
            status = 400;
        }
        exchange.sendResponseHeaders(status, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}
