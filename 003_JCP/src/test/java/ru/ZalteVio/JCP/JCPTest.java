/*
 * Checks that registering the provider exposes its services under the expected algorithm names and
 * implementing classes, looked up through java.security.Security by the provider name "JCP".
 */
package ru.ZalteVio.JCP;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.security.Provider;
import java.security.Security;

import org.junit.jupiter.api.Test;

class JCPTest {

	@Test
	void providerIsListedWithItsServices() {
		Security.addProvider(new JCP());
		Provider jcp = Security.getProvider("JCP");

		assertEquals("ru.ZalteVio.JCP.Digest.GostDigest", jcp.getService("MessageDigest", "1.2.643.2.2.9").getClassName());
		assertEquals("ru.ZalteVio.JCP.Sign.GostElSign", jcp.getService("Signature", "GOST3411withGOST3410DHEL").getClassName());
		// The dollar sign is the binary name of a nested class, which is the form getClassName
		// returns here.
		assertEquals("ru.ZalteVio.JCP.KeyStore.MemoryStore$MemoryStore9", jcp.getService("KeyStore", "MemoryStore9").getClassName());
		assertEquals("ru.ZalteVio.JCP.KeyStore.TrustStore", jcp.getService("KeyStore", "CertStore").getClassName());
		assertEquals("ru.ZalteVio.JCP.KeyStore.HDImage.HDImageStore", jcp.getService("KeyStore", JCP.HD_STORE_NAME).getClassName());
		assertEquals("1024", jcp.getService("KeyPairGenerator", "GOST3410").getAttribute("KeySize"));
	}
}
