/*
 * Holds fixed settings shared with the tests and the key material made by start, which tests read
 * from static fields. start must run before any HTTP helper. selfSigned and sign build the
 * certificates. post and get send requests to the running service.
 */
package ru.obretec.bsb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.KeyStore.HDImage.HDImageStore;
import ru.ZalteVio.JCP.pref.JCPPref;
import stubs.tsa.TsaServer;

/**
 * Makes what a run of the crypto service needs in target/run (the key "bsb" of settings.xml in
 * HDImageStore, a trust store with its certificate as "ebs" and an ESIA certificate as "esia"),
 * starts the TSA stand-in, which adds itself as "tsa", and starts the service through its main,
 * once per JVM.
 */
class ServiceRun {
    /**
     * This token must match the one settings.xml gives for the "bsb" key; any other token gets
     * 401, as the unauthorized test shows.
     */
    static final String TOKEN = "6752167306324f468990491c5a8f9bd2";
    /**
     * The port here must equal the --server.port passed to the service in start.
     */
    static final String BASE = "http://127.0.0.1:18500/api";
    /**
     * This OID serves both as the certificate's signature algorithm identifier and as the
     * Signature algorithm name looked up in either provider.
     */
    static final String GOST_2001_SIGNATURE = "1.2.643.2.2.3";
    /**
     * A non-null value marks start as done.
     */
    static X509Certificate certificate;
    static KeyPair esia;
    static final BouncyCastleProvider BC = new BouncyCastleProvider();

    static synchronized void start() throws Exception {
        // Later calls return here, so the service and the TSA start only once per JVM.
        if (certificate != null) {
            return;
        }
        Security.addProvider(new JCP());
        File run = new File("target/run");
        run.mkdirs();
        // the folder of HDImageStore, a setting in java.util.prefs (target/prefs)
        new JCPPref(HDImageStore.class).put("Path", new File(run, "HDImage").getAbsolutePath());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("GOST3410EL", "JCP");
        KeyPair key = generator.generateKeyPair();
        certificate = selfSigned(key, "CN=bsb crypto service", Security.getProvider("JCP"));
        KeyStore hdImage = KeyStore.getInstance("HDImageStore", "JCP");
        hdImage.load(null);
        // An earlier run leaves "bsb" in the folder; deleting it first ensures the entry holds
        // this run's key and certificate.
        if (hdImage.containsAlias("bsb")) {
            hdImage.deleteEntry("bsb");
        }
        // The chain holds only the self-signed certificate.
        hdImage.setKeyEntry("bsb", key.getPrivate(), "bsb-key-password".toCharArray(), new X509Certificate[] {certificate});

        // The ESIA key is a GOST R 34.10-2001 key from Bouncy Castle on a named CryptoPro
        // parameter set, kept apart from JCP.
        KeyPairGenerator esiaGenerator = KeyPairGenerator.getInstance("ECGOST3410", BC);
        esiaGenerator.initialize(new ECGenParameterSpec("GostR3410-2001-CryptoPro-A"));
        esia = esiaGenerator.generateKeyPair();
        KeyStore trustStore = KeyStore.getInstance("JKS");
        trustStore.load(null);
        trustStore.setCertificateEntry("ebs", certificate);
        trustStore.setCertificateEntry("esia", selfSigned(esia, "CN=ESIA", BC));
        File trustFile = new File(run, "trustStore.jks");
        try (OutputStream out = new FileOutputStream(trustFile)) {
            // The store is written to a file before the TSA starts, because the TSA opens it with
            // this same password.
            trustStore.store(out, "1234567890".toCharArray());
        }
        // The TSA starts first and adds its certificate as "tsa", so the trust store the service
        // loads next already contains it.
        TsaServer.main(new String[] {"18501", trustFile.getPath(), "1234567890"});
        // The service is given command-line arguments for its port, the trust store file and the
        // TSA address, so it reaches the TSA started above.
        CryptoServiceApplication.main(new String[] {"--server.port=18500",
                "--trustStore.path=file:" + trustFile.getAbsolutePath(), "--tsa.url=http://127.0.0.1:18501/tsp"});
    }

    /** A self-signed GOST R 34.10-2001 certificate, signed through the named provider. */
    static X509Certificate selfSigned(KeyPair key, String name, Provider provider) throws Exception {
        Date now = new Date();
        // The serial number is the current time in milliseconds; the certificate is valid for one
        // day; issuer and subject are the same name.
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name(name), BigInteger.valueOf(now.getTime()),
                now, new Date(now.getTime() + 86400000L), new X500Name(name), SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()));
        // The ContentSigner collects the to-be-signed bytes in out. getSignature then signs them
        // through the given provider, and Bouncy Castle's converter turns the result into an
        // X509Certificate.
        return new JcaX509CertificateConverter().getCertificate(builder.build(new ContentSigner() {
            private final ByteArrayOutputStream out = new ByteArrayOutputStream();

            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return new AlgorithmIdentifier(new ASN1ObjectIdentifier(GOST_2001_SIGNATURE));
            }

            public OutputStream getOutputStream() {
                return out;
            }

            public byte[] getSignature() {
                return sign(key.getPrivate(), out.toByteArray(), provider);
            }
        }));
    }

    /**
     * Checked exceptions are wrapped in IllegalStateException because ContentSigner.getSignature
     * cannot declare them.
     */
    static byte[] sign(PrivateKey key, byte[] data, Provider provider) {
        try {
            Signature signature = Signature.getInstance(GOST_2001_SIGNATURE, provider);
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static HttpResponse<byte[]> post(String path, String type, byte[] body, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", type)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body));
        // With a null token no Authorization header is sent; the unauthorized test relies on this.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * get always sends the fixed TOKEN; each call creates a new HttpClient, as post does.
     */
    static HttpResponse<byte[]> get(String path) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BASE + path))
                .header("Authorization", "Bearer " + TOKEN).build(), HttpResponse.BodyHandlers.ofByteArray());
    }
}
