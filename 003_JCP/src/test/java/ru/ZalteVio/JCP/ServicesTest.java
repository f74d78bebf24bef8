/*
 * Exercises the provider's digest, signature, key factory, random, memory and certificate store
 * and licence services, each requested by the provider name "JCP". The static helpers keys, sign,
 * verify and selfSigned generate key pairs, sign or verify a message and build a certificate
 * through the provider, and KeyStoresTest uses them as well. Signatures are checked against the
 * right message and key, a changed message and a foreign key. The digest is compared with
 * BouncyCastle's implementation.
 */
package ru.ZalteVio.JCP;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.digests.GOST3411Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ZalteVio.JCP.tools.License;
import ru.ZalteVio.JCP.tools.LicenseException;

/** The provider's digest, signature, key and random services. */
class ServicesTest {

	static final byte[] DATA = "message to sign".getBytes();

	@BeforeAll
	static void addProvider() {
		if (Security.getProvider("JCP") == null)
			Security.addProvider(new JCP());
	}

	static KeyPair keys(String alg, int size) throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance(alg, "JCP");
		kpg.initialize(size);
		return kpg.generateKeyPair();
	}

	static byte[] sign(String alg, PrivateKey key, byte[] data) throws Exception {
		Signature s = Signature.getInstance(alg, "JCP");
		s.initSign(key);
		s.update(data);
		return s.sign();
	}

	static boolean verify(String alg, PublicKey key, byte[] data, byte[] sig) throws Exception {
		Signature s = Signature.getInstance(alg, "JCP");
		s.initVerify(key);
		s.update(data);
		return s.verify(sig);
	}

	@Test
	void digestIsGost341194() throws Exception {
		// BouncyCastle's GOST3411Digest writes a 32-byte hash, which both names of the provider's
		// digest must reproduce.
		GOST3411Digest bc = new GOST3411Digest();
		byte[] expected = new byte[32];
		bc.update(DATA, 0, DATA.length);
		bc.doFinal(expected, 0);
		assertArrayEquals(expected, MessageDigest.getInstance("GOST3411", "JCP").digest(DATA));
		assertArrayEquals(expected, MessageDigest.getInstance("1.2.643.2.2.9", "JCP").digest(DATA));
	}

	@Test
	void signaturesVerifyAndRefuseChanges() throws Exception {
		// The raw signature names, starting NONEwith, are fed the precomputed hash instead of the
		// message.
		String[][] cases = { // key algorithm, key size, signature, raw signature
				{"GOST3410EL", "256", "GOST3411withGOST3410EL", "NONEwithGOST3410EL"},
				{"GOST3410", "1024", "GOST3411withGOST3410", "NONEwithGOST3410"},
				{"GOST3410", "1024", "ZalteVioSignature", "NONEwithZalteVioSignature"}};
		byte[] hash = MessageDigest.getInstance("GOST3411", "JCP").digest(DATA);
		for (String[] c : cases) {
			// The second pair of the same kind must fail to verify a signature made with the
			// first.
			KeyPair pair = keys(c[0], Integer.parseInt(c[1])), other = keys(c[0], Integer.parseInt(c[1]));
			byte[] sig = sign(c[2], pair.getPrivate(), DATA);
			assertTrue(verify(c[2], pair.getPublic(), DATA, sig), c[2]);
			assertFalse(verify(c[2], pair.getPublic(), "changed".getBytes(), sig), c[2]);
			assertFalse(verify(c[2], other.getPublic(), DATA, sig), c[2]);
			// Signing the hash with the raw algorithm must give a signature the hashing algorithm
			// accepts, so both hash the same way.
			assertTrue(verify(c[2], pair.getPublic(), DATA, sign(c[3], pair.getPrivate(), hash)), c[3]);
		}
	}

	@Test
	void keyFactoryRestoresEncodedKeys() throws Exception {
		for (String alg : new String[] {"GOST3410EL", "GOST3410"}) {
			KeyPair pair = keys(alg, alg.endsWith("EL") ? 256 : 1024);
			KeyFactory kf = KeyFactory.getInstance(alg, "JCP");
			// Keys rebuilt from their PKCS#8 and X.509 encodings must still sign and verify as a
			// pair.
			PrivateKey priv = kf.generatePrivate(new PKCS8EncodedKeySpec(pair.getPrivate().getEncoded()));
			PublicKey pub = kf.generatePublic(new X509EncodedKeySpec(pair.getPublic().getEncoded()));
			String sig = alg.endsWith("EL") ? "GOST3411withGOST3410EL" : "GOST3411withGOST3410";
			assertTrue(verify(sig, pub, DATA, sign(sig, priv, DATA)), alg);
			for (Key key : new Key[] {pair.getPublic(), pair.getPrivate(), pub, priv})
				assertEquals(alg, key.getAlgorithm()); // the provider's names, which its services and sun's AlgorithmId find
		}
	}

	@Test
	void translateKeyNamesGost2001KeysOfJcpAndBouncyCastle() throws Exception {
		KeyPairGenerator bc = KeyPairGenerator.getInstance("ECGOST3410", new BouncyCastleProvider());
		// A BouncyCastle key pair on a named GOST R 34.10-2001 parameter set, so translateKey is
		// also checked on keys of another provider.
		bc.initialize(new ECGenParameterSpec("GostR3410-2001-CryptoPro-A"));
		KeyPair jcp = keys("GOST3410EL", 256), other = bc.generateKeyPair();
		// The OID factory hands out keys named GOST3410EL, while the DHEL factory names them
		// GOST3410DHEL. In every case the encoding is unchanged.
		String[][] cases = {{"GOST3410EL", "GOST3410EL"}, {"1.2.643.2.2.19", "GOST3410EL"}, {"GOST3410DHEL", "GOST3410DHEL"}};
		for (String[] c : cases) // factory, name of the key it gives
			for (Key key : new Key[] {jcp.getPublic(), jcp.getPrivate(), other.getPublic(), other.getPrivate()}) {
				Key translated = KeyFactory.getInstance(c[0], "JCP").translateKey(key);
				assertEquals(c[1], translated.getAlgorithm());
				assertArrayEquals(key.getEncoded(), translated.getEncoded());
			}
	}

	@Test
	void randomServices() throws Exception {
		SecureRandom cp = SecureRandom.getInstance("CPRandom", "JCP");
		assertFalse(Arrays.equals(next(cp), next(cp)));
		SecureRandom t1 = SecureRandom.getInstance("TestPRNG", "JCP"), t2 = SecureRandom.getInstance("TestPRNG", "JCP");
		// Equal seeds must give equal first draws, and a second draw from the same generator must
		// move on.
		t1.setSeed(new byte[] {1, 2});
		t2.setSeed(new byte[] {1, 2});
		byte[] first = next(t1);
		assertArrayEquals(first, next(t2));
		assertFalse(Arrays.equals(first, next(t1)));
		SecureRandom constant = SecureRandom.getInstance("ConstPRNG", "JCP");
		// Seeded with 7, ConstPRNG fills every byte with 7 on each call, so both draws equal
		// sixteen sevens.
		constant.setSeed(new byte[] {7});
		byte[] sevens = new byte[16];
		Arrays.fill(sevens, (byte) 7);
		assertArrayEquals(sevens, next(constant));
		assertArrayEquals(sevens, next(constant));
	}

	static byte[] next(SecureRandom random) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		return b;
	}

	/** A self-signed certificate of a GOST R 34.10-2001 key pair, signed through JCP. */
	static X509Certificate selfSigned(KeyPair pair) throws Exception {
		// The builder writes the to-be-signed part into the stream from getOutputStream and then
		// calls getSignature, which signs what was collected. tbs is never reset, so one signer
		// serves one build only.
		X500Name name = new X500Name("CN=test");
		long now = System.currentTimeMillis();
		ByteArrayOutputStream tbs = new ByteArrayOutputStream();
		ContentSigner signer = new ContentSigner() {
			public AlgorithmIdentifier getAlgorithmIdentifier() {
				// The certificate names JCP.GOST_EL_SIGN_OID as its algorithm, matching the
				// GOST3411withGOST3410EL signature made in getSignature.
				return new AlgorithmIdentifier(new ASN1ObjectIdentifier(JCP.GOST_EL_SIGN_OID));
			}
			public OutputStream getOutputStream() {
				return tbs;
			}
			public byte[] getSignature() {
				try {
					return sign("GOST3411withGOST3410EL", pair.getPrivate(), tbs.toByteArray());
				} catch (Exception e) {
					// getSignature cannot throw checked exceptions, so failures are wrapped.
					throw new IllegalStateException(e);
				}
			}
		};
		// Serial 1, valid from one minute (60000 ms) before now to one day (86400000 ms) after,
		// with issuer equal to subject.
		byte[] der = new X509v3CertificateBuilder(name, BigInteger.ONE, new Date(now - 60000), new Date(now + 86400000),
				name, SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded())).build(signer).getEncoded();
		// Parsing the DER through CertificateFactory turns the builder output into an
		// X509Certificate.
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	@Test
	void memoryAndCertificateStores(@TempDir Path dir) throws Exception {
		KeyPair pair = keys("GOST3410EL", 256);
		X509Certificate cert = selfSigned(pair);
		KeyStore memory = KeyStore.getInstance("MemoryStore3", "JCP");
		memory.load(null, null);
		memory.setKeyEntry("key", pair.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
		// A second MemoryStore3 instance sees the entry written through the first, so entries of
		// this store are shared between instances.
		KeyStore shared = KeyStore.getInstance("MemoryStore3", "JCP");
		shared.load(null, null);
		assertArrayEquals(pair.getPrivate().getEncoded(), shared.getKey("key", "pw".toCharArray()).getEncoded());
		assertArrayEquals(new Certificate[] {cert}, shared.getCertificateChain("key"));
		assertThrows(UnrecoverableKeyException.class, () -> shared.getKey("key", "bad".toCharArray()));

		KeyStore certs = KeyStore.getInstance("CertStore", "JCP");
		certs.load(null, null);
		certs.setCertificateEntry("ca", cert);
		Path file = dir.resolve("trust.store");
		try (OutputStream out = Files.newOutputStream(file)) {
			// The certificate store is written to a file under a password and read back into a new
			// instance.
			certs.store(out, "pw".toCharArray());
		}
		KeyStore loaded = KeyStore.getInstance("CertStore", "JCP");
		try (InputStream in = Files.newInputStream(file)) {
			loaded.load(in, "pw".toCharArray());
		}
		assertEquals(cert, loaded.getCertificate("ca"));
		// The file is opened again because the first load consumed the stream. A wrong password
		// must make load fail with IOException.
		try (InputStream in = Files.newInputStream(file)) {
			assertThrows(IOException.class, () -> loaded.load(in, "bad".toCharArray()));
		}
	}

	@Test
	void licenceKeyThatDoesNotVerifyIsRefusedAndNotStored() throws Exception {
		// The licence key is a signature of the user and organisation lines made with a fresh
		// random key, so it cannot verify. Junk text and an empty string must be refused too.
		String key = java.util.Base64.getEncoder().encodeToString(sign("GOST3411withGOST3410EL",
				keys("GOST3410EL", 256).getPrivate(), "user\norg".getBytes()));
		for (String k : new String[] {key, "not a key", ""})
			assertThrows(LicenseException.class, () -> new License("user", "org", k).store());
		// A freshly read License still has an empty user name, showing that none of the refused
		// keys was stored.
		assertEquals("", new License().getUserName());
	}
}
