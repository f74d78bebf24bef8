/*
 * Exercises the card-backed key stores of the JCP provider against simulated smart-card readers.
 * Before all tests, each installer class runs with -install into a shared temporary directory, and
 * a freshly built JCP provider is registered. After all tests, the installers run with -uninstall
 * in reverse order. Every store is obtained by type from provider "JCP", so the tests depend on
 * that registration. Each test removes the entries it adds, so the next fresh open of the same
 * card starts empty.
 */
package ru.ZalteVio.JCP;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ZalteVio.Install.ShellInstaller;
import ru.ZalteVio.JCP.ControlPane.MainControlPane;
import ru.ZalteVio.JCP.KeyStore.Rutoken.RutokenStoreParameter;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.ResponseApdu;
import stub.smartcard.SimTerminal;
import stub.smartcard.SimTerminals;

/**
 * The card key stores after their installers ran, on the simulated readers of
 * stubs/smartcard (an Oscar card and a Rutoken, user PIN 12345678).
 */
class CardStoresTest {

	static final char[] PIN = "12345678".toCharArray();
	static final char[] WRONG = "00000000".toCharArray();
	/**
	 * Simple names under ru.ZalteVio.JCP.KeyStore; installed in this order and uninstalled in the
	 * opposite order.
	 */
	static final String[] INSTALLERS = {"J6CF.Install", "J6Oscar.Install", "OCF.Install", "Oscar.Installer", "Rutoken.Install"};

	/**
	 * Static, so one directory serves both the install in install() and the uninstall in
	 * uninstall().
	 */
	@TempDir
	static Path lib;

	static void installers(boolean install) throws Exception {
		for (int i = 0; i < INSTALLERS.length; i++) {
			// When uninstalling, the index runs backwards: i = 0 picks INSTALLERS[4], and i = 4
			// picks INSTALLERS[0].
			Class<?> c = Class.forName("ru.ZalteVio.JCP.KeyStore." + INSTALLERS[install ? i : INSTALLERS.length - 1 - i]);
			// Each installer is driven through ShellInstaller with the code location of its own
			// class, a property map that switches on just that class name, and command-line style
			// arguments naming the action and the target directory.
			ShellInstaller.makeAction(c.getProtectionDomain().getCodeSource().getLocation(), Map.of(c.getName(), "true"),
				new String[0], new String[] {install ? "-install" : "-uninstall", "-dir", lib.toString()});
		}
	}

	@BeforeAll
	static void install() throws Exception {
		installers(true);
		// Removing first matters because Security.addProvider returns -1 and changes nothing while
		// a provider with the same name is still registered.
		Security.removeProvider("JCP");
		Security.addProvider(new JCP());
	}

	@AfterAll
	static void uninstall() throws Exception {
		installers(false);
	}

	static KeyStore open(String type) throws Exception {
		KeyStore store = KeyStore.getInstance(type, "JCP");
		// Every call builds and loads a new instance, so a second open shows what the card holds
		// rather than what an earlier instance kept in memory.
		store.load(null, null);
		return store;
	}

	/** stores a key, reads it back in a fresh store (and sees it in the other), refuses a wrong PIN, deletes it */
	static void keyKeptOnTheCard(String type, String other) throws Exception {
		KeyPair pair = ServicesTest.keys("GOST3410EL", 256);
		Certificate[] chain = {ServicesTest.selfSigned(pair)};
		// The entry is written through a throwaway instance, so finding it afterwards in a fresh
		// instance shows it reached the card.
		open(type).setKeyEntry("card key", pair.getPrivate(), PIN, chain);
		KeyStore store = open(type);
		assertEquals(List.of("card key"), Collections.list(store.aliases()));
		// The other type may be a different store class over the same card, as with OCFStore001
		// and OCFStore.
		assertTrue(open(other).containsAlias("card key"));
		assertArrayEquals(pair.getPrivate().getEncoded(), store.getKey("card key", PIN).getEncoded());
		assertArrayEquals(chain, store.getCertificateChain("card key"));
		// The same instance that just returned the key with the right PIN must still refuse a
		// wrong one, so the PIN is checked on every getKey.
		assertThrows(UnrecoverableKeyException.class, () -> store.getKey("card key", WRONG));
		store.deleteEntry("card key");
		// A fresh open with size 0 shows the deletion reached the card.
		assertEquals(0, open(type).size());
	}

	@Test
	void j6cfStoreKeepsAKeyOnTheOscarCard() throws Exception {
		keyKeptOnTheCard("J6CFStore", "J6CFStore");
	}

	@Test
	void j6cfStoreWithoutACardSaysSo() throws Exception {
		SimTerminal reader = SimTerminals.get("Sim Oscar Reader 0");
		reader.eject();
		try {
			// The reader's complaint is not thrown directly; it arrives as the cause of the
			// IOException from load.
			IOException e = assertThrows(IOException.class, () -> open("J6CFStore"));
			assertEquals("В считывателе Sim Oscar Reader 0 нет карты", e.getCause().getMessage());
		} finally {
			// The card is reinserted even when an assertion fails, so later tests on this reader
			// still find it.
			reader.insert();
		}
	}

	@Test
	void ocfStoresKeepAKeyOnTheOscarCard() throws Exception {
		keyKeptOnTheCard("OCFStore001", "OCFStore");
	}

	@Test
	void rutokenStoreFindsTheTokenKeepsAKeyAndChangesItsPin() throws Exception {
		RutokenStoreParameter param = new RutokenStoreParameter();
		// Loading with the parameter fills in the token serial number as a side effect; the
		// pattern demands exactly eight uppercase hex digits.
		KeyStore.getInstance("RutokenStore001", "JCP").load(param);
		assertTrue(param.getSerialNumber().matches("[0-9A-F]{8}"), param.getSerialNumber());

		KeyPair pair = ServicesTest.keys("GOST3410EL", 256);
		Certificate[] chain = {ServicesTest.selfSigned(pair)};
		open("RutokenStore001").setKeyEntry("token key", pair.getPrivate(), PIN, chain);
		KeyStore store = open("RutokenStore001");
		assertArrayEquals(pair.getPrivate().getEncoded(), store.getKey("token key", PIN).getEncoded());
		assertEquals("Неверный PIN-код",
			assertThrows(UnrecoverableKeyException.class, () -> store.getKey("token key", WRONG)).getMessage());

		char[] changed = "87654321".toCharArray();
		store.getKey("token key", PIN);
		// Storing the same alias with a different password changes the token PIN: a fresh reread
		// then refuses the old PIN and accepts the new one.
		store.setKeyEntry("token key", pair.getPrivate(), changed, chain);
		KeyStore reread = open("RutokenStore001");
		assertThrows(UnrecoverableKeyException.class, () -> reread.getKey("token key", PIN));
		assertArrayEquals(pair.getPrivate().getEncoded(), reread.getKey("token key", changed).getEncoded());
		// The PIN is set back to the standard value before deleting, so later tests that use PIN
		// on this token still work.
		reread.setKeyEntry("token key", pair.getPrivate(), PIN, chain);
		reread.deleteEntry("token key");
		assertEquals(0, open("RutokenStore001").size());
	}

	@Test
	void rutokenSerialOfABigEndianAnswerReadsTheSameTwice() {
		ResponseApdu answer = new ResponseApdu();
		// The status word is 0x9000 with four data bytes read big-endian, so the serial is their
		// hex digits in order: 12 34 56 78 gives "12345678".
		answer.setResponse(0x9000, new byte[] {0x12, 0x34, 0x56, 0x78}, 4, ByteOrder.BIG_ENDIAN);
		assertEquals("12345678", answer.getSerialNumber());
		// A second call must give the same text, and the data must still come back in its original
		// order.
		assertEquals("12345678", answer.getSerialNumber());
		assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78}, answer.getData());
	}

	/**
	 * Depth-first search over the component hierarchy for the JTree whose root prints as the
	 * keys-tab title; returns null if none is found.
	 */
	static JTree keysTree(Component c) {
		if (c instanceof JTree && "Хранилища ключей".equals(((JTree) c).getModel().getRoot().toString()))
			return (JTree) c;
		// The instanceof test sits in the loop condition, so leaf components skip the loop and
		// fall through to null.
		for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
			JTree found = keysTree(((Container) c).getComponent(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void rutokenStoreShowsItsContainerInTheKeysTab() throws Exception {
		KeyPair pair = ServicesTest.keys("GOST3410EL", 256);
		// The entry is stored before the control pane starts, so the tree the pane builds can list
		// it.
		open("RutokenStore001").setKeyEntry("token key", pair.getPrivate(), PIN, new Certificate[] {ServicesTest.selfSigned(pair)});
		try {
			MainControlPane.main(new String[0]);
			JTree keys = keysTree(MainControlPane.getFrame());
			// If no child is named RutokenStore001, store stays null and the getPath call below
			// fails the test with a NullPointerException.
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) keys.getModel().getRoot(), store = null;
			for (int i = 0; i < root.getChildCount(); i++)
				if ("RutokenStore001".equals(root.getChildAt(i).toString()))
					store = (DefaultMutableTreeNode) root.getChildAt(i);
			TreePath path = new TreePath(store.getPath());
			// Selection and expansion run on the event dispatch thread, and invokeAndWait blocks
			// until they finish, so the child read afterwards reflects them.
			SwingUtilities.invokeAndWait(() -> {
				keys.setSelectionPath(path);
				keys.expandPath(path);
			});
			assertEquals("token key", store.getChildAt(0).toString());
		} finally {
			// Every window is disposed before the entry is deleted, so no GUI outlives this test.
			for (Window w : Window.getWindows())
				w.dispose();
			open("RutokenStore001").deleteEntry("token key");
		}
	}
}
