/*
 * Exercises the on-disk key store and the list of key-store classes. Before all tests the provider
 * is registered and the HDImageStore Path preference is pointed at a temporary folder, and that
 * preference is removed afterwards. open() returns a fresh store each time, so every read goes
 * back to disk. Tests delete what they write, since keyKeptOnDiskSignsAndIsDeleted expects exactly
 * one alias and an empty folder.
 */
package ru.ZalteVio.JCP;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ZalteVio.JCP.KeyStore.InvalidPasswordException;
import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCP.KeyStore.HDImage.HDImageStore;
import ru.ZalteVio.JCP.pref.JCPPref;

/** The disk key store and the key-store list. */
class KeyStoresTest {

	static final char[] PW = "secret".toCharArray();

	/**
	 * Static so that one folder serves every test and is already set when the BeforeAll method
	 * runs.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void pointStoreAtTempDir() {
		if (Security.getProvider("JCP") == null)
			Security.addProvider(new JCP());
		new JCPPref(HDImageStore.class).put("Path", dir.toString());
	}

	@AfterAll
	static void restoreDefaultPath() {
		new JCPPref(HDImageStore.class).remove("Path");
	}

	static KeyStore open() throws Exception {
		KeyStore store = KeyStore.getInstance(JCP.HD_STORE_NAME, "JCP");
		store.load(null, null);
		return store;
	}

	@Test
	void keyKeptOnDiskSignsAndIsDeleted() throws Exception {
		KeyPair pair = ServicesTest.keys("GOST3410EL", 256);
		X509Certificate cert = ServicesTest.selfSigned(pair);
		// Written through one store and read through another, so the key must survive the files.
		open().setKeyEntry("ключ 1", pair.getPrivate(), PW, new Certificate[] {cert});

		KeyStore store = open();
		assertEquals(Collections.singletonList("ключ 1"), Collections.list(store.aliases()));
		PrivateKey key = (PrivateKey) store.getKey("ключ 1", PW);
		byte[] sig = ServicesTest.sign("GOST3411withGOST3410EL", key, ServicesTest.DATA);
		X509Certificate stored = (X509Certificate) store.getCertificate("ключ 1");
		assertTrue(ServicesTest.verify("GOST3411withGOST3410EL", stored.getPublicKey(), ServicesTest.DATA, sig));
		assertThrows(InvalidPasswordException.class, () -> store.getKey("ключ 1", "wrong".toCharArray()));

		store.deleteEntry("ключ 1");
		assertFalse(open().containsAlias("ключ 1"));
		try (var folders = Files.list(dir)) {
			// Deleting the only entry must also remove its folder.
			assertEquals(0, folders.count());
		}
	}

	@Test
	void passwordChangeLeavesOnlyTheNewOne() throws Exception {
		KeyPair pair = ServicesTest.keys("GOST3410EL", 256);
		Certificate[] chain = {ServicesTest.selfSigned(pair)};
		open().setKeyEntry("changed", pair.getPrivate(), PW, chain);
		KeyStore store = open();
		// Rewriting the alias with the key and chain read under the old password changes the
		// password.
		store.setKeyEntry("changed", store.getKey("changed", PW), "new".toCharArray(), store.getCertificateChain("changed"));
		KeyStore reread = open();
		assertArrayEquals(pair.getPrivate().getEncoded(), reread.getKey("changed", "new".toCharArray()).getEncoded());
		// The old password must no longer open the key.
		assertThrows(UnrecoverableKeyException.class, () -> reread.getKey("changed", PW));
		reread.deleteEntry("changed");
	}

	@Test
	void gost94KeyComesBackEqualFromAKeyFileOfTheOscarCardSize() throws Exception {
		KeyPair pair = ServicesTest.keys("GOST3410", 1024);
		// The chain uses a certificate of a separate 256-bit pair, since selfSigned signs with
		// GOST3411withGOST3410EL.
		open().setKeyEntry("94", pair.getPrivate(), PW, new Certificate[] {ServicesTest.selfSigned(ServicesTest.keys("GOST3410EL", 256))});
		try (var files = Files.walk(dir)) {
			// The stored 1.key file of a 1024-bit key must fit in 70 bytes.
			assertTrue(files.filter(f -> f.endsWith("1.key")).findFirst().get().toFile().length() <= 70);
		}
		KeyStore store = open();
		assertArrayEquals(pair.getPrivate().getEncoded(), store.getKey("94", PW).getEncoded());
		store.deleteEntry("94");
	}

	@Test
	void storeClassListSurvivesRestart() throws Exception {
		String cls = "ru.ZalteVio.JCP.KeyStore.MemoryStore$MemoryStore5";
		String name = "MemoryStore$MemoryStore5";
		// The class maps to its name without the package, and a new provider then offers it. After
		// removal that service is gone while the disk store stays.
		assertTrue(KeyStoreConfig.getConfig().addClassUnchecked(cls));
		assertEquals(name, KeyStoreConfig.getKeyStoreMap().get(cls));
		assertNotNull(KeyStore.getInstance(name, new JCP()));
		assertTrue(KeyStoreConfig.getConfig().removeClass(cls));
		assertNull(new JCP().getService("KeyStore", name));
		assertNotNull(new JCP().getService("KeyStore", JCP.HD_STORE_NAME));
	}
}
