/*
 * Drives the Keys tab of the control panel through its Swing tree, on HDImageStore and an added
 * MemoryStore. Each test starts the panel, opens store nodes and answers the modal prompts that
 * the panel's actions raise. The Swing helper blocks for each dialog in turn, so the order of the
 * prompt answers must match the order in which the panel shows them. Results are checked both in
 * the tree and through the JCP KeyStore API. The static setup points the HD store's preferences at
 * a temporary folder and registers the memory store, and both are undone after all tests.
 */
package ru.ZalteVio.JCP.ControlPane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.io.pem.PemReader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ZalteVio.Crypto.CryptoProvider;
import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;

/** The Keys tab of the control panel on HDImageStore and MemoryStore */
class KeysPageTest {

	/**
	 * The tests set this node's "Path" key to a folder under the temporary directory and remove it
	 * after all tests.
	 */
	static final Preferences HD = Preferences.systemRoot().node("ru/ZalteVio/JCP/KeyStore/HDImage/HDImageStore");
	/**
	 * Registered in KeyStoreConfig for this class. The refresh test expects it as the second store
	 * node, after HDImageStore.
	 */
	static final String MEMORY = "ru.ZalteVio.JCP.KeyStore.MemoryStore$MemoryStore0";
	/**
	 * The look and feel's own Yes text, so confirmations are answered whatever the locale.
	 */
	static final String YES = UIManager.getString("OptionPane.yesButtonText");
	/**
	 * The text of the key type button that createKey clicks for a signature key.
	 */
	static final String SIGNATURE = "Ключ подписи";

	@TempDir
	static Path dir;

	@BeforeAll
	static void stores() throws Exception {
		// Flushed so the value is written out before the panel reads its configuration.
		HD.put("Path", dir.resolve("hd").toString());
		HD.flush();
		KeyStoreConfig.getConfig().addClassUnchecked(MEMORY);
	}

	@AfterAll
	static void defaultStores() throws Exception {
		// Undoes stores(). The key is removed, not restored to an earlier value.
		HD.remove("Path");
		HD.flush();
		KeyStoreConfig.getConfig().removeClass(MEMORY);
	}

	@AfterEach
	void close() throws InterruptedException {
		// Disposes every window, so the next test's Swing.window finds only its own new frame.
		Swing.closeAll();
	}

	/**
	 * Starts a fresh panel and returns the tree whose root reads "Хранилища ключей". Other trees
	 * in the frame are skipped.
	 */
	static JTree keysTree() {
		MainControlPane.main(new String[0]);
		return Swing.find(Swing.window(JFrame.class), JTree.class, t -> "Хранилища ключей".equals(t.getModel().getRoot().toString()));
	}

	/**
	 * Index 0 is HDImageStore and 1 is the MemoryStore, as asserted in the refresh test.
	 */
	static DefaultMutableTreeNode store(JTree keys, int index) {
		return (DefaultMutableTreeNode) ((DefaultMutableTreeNode) keys.getModel().getRoot()).getChildAt(index);
	}

	@Test
	void createKeyWithRequestThenOpenTheContainerWithItsPassword() throws Exception {
		JTree keys = keysTree();
		Path der = dir.resolve("cont1.der");
		// The request is saved DER-encoded, so its bytes parse straight into a PKCS#10 request.
		DefaultMutableTreeNode container = createKey(keys, store(keys, 0), SIGNATURE, "cont1", "secret", "DER", der);
		assertEquals("CN=Test,O=Org,C=RU", new PKCS10CertificationRequest(Files.readAllBytes(der)).getSubject().toString());
		//the container is opened: its password is asked, a wrong one is refused
		Swing.open(keys, container);
		// A wrong password is given first. The error that follows is dismissed, and the node keeps
		// its placeholder child.
		password("wrong");
		Swing.answer("OK"); //the container is not opened: wrong password
		assertEquals(1, container.getChildCount()); //still the placeholder
		Swing.key(keys, KeyEvent.VK_ENTER); //Enter on the container opens it again
		password("secret");
		// The container is loaded off the test thread, so this polls until its key and certificate
		// children appear.
		Swing.until(() -> container.getChildCount() == 2);
		assertEquals("Ключ", container.getChildAt(0).toString());
		assertEquals("Сертификат", container.getChildAt(1).toString());
	}

	/**
	 * creates a key with its certificate and its request through the Create key button of the store
	 * @param keyType the text of the key type to choose, null for the dialog's default
	 */
	static DefaultMutableTreeNode createKey(JTree keys, DefaultMutableTreeNode store, String keyType, String name,
			String password, String coding, Path request) throws Exception {
		// The store is expanded first so the new container's node can be found under it at the
		// end.
		Swing.open(keys, store);
		// Clicked without waiting: the button opens a modal dialog, and invokeAndWait would block
		// until it closes.
		Swing.clickLater(Swing.button(Swing.window(JFrame.class), "Создать ключ"));
		JDialog generate = Swing.dialog();
		SwingUtilities.invokeAndWait(() -> {
			// The name field is the only empty text field that is not a password field.
			// JPasswordField extends JTextField and is also empty, so it is excluded.
			Swing.find(generate, JTextField.class, f -> !(f instanceof JPasswordField) && f.getText().isEmpty()).setText(name);
			// The subject field is found by its prefilled "CN=" text. The request's subject is
			// later checked against this value.
			Swing.find(generate, JTextField.class, f -> f.getText().startsWith("CN=")).setText("CN=Test,O=Org,C=RU");
			if (keyType != null)
				Swing.button(generate, keyType).doClick();
			// Clicked before the password field is filled.
			Swing.button(generate, "Пароль контейнера").doClick();
			Swing.find(generate, JPasswordField.class).setText(password);
		});
		// "Создать" opens the request dialog over the generate dialog, so dialog(generate) waits
		// for a dialog other than that one.
		Swing.clickLater(Swing.button(generate, "Создать"));
		JDialog dialog = Swing.dialog(generate);
		// The coding button is the text of the encoding, such as "DER" or "BASE64".
		Swing.click(Swing.button(dialog, coding));
		// Opens a file chooser in a third dialog, found as the newest dialog other than the
		// request dialog.
		Swing.clickLater(Swing.button(dialog, "Сохранить"));
		JFileChooser chooser = Swing.find(Swing.dialog(dialog), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(request.toFile()); chooser.approveSelection(); });
		Swing.answer(dialog, "OK"); //key and certificate made
		// Null if no child has that name yet.
		return Swing.child(store, name);
	}

	@Test
	void exchangeKeyByDefaultWithTheCryptoProvider() throws Exception {
		// Added for this test only and removed in the finally block by its name "Crypto". With a
		// null key type, the dialog's default is used.
		Security.addProvider(new CryptoProvider());
		KeyStore hd = KeyStore.getInstance("HDImageStore", "JCP");
		try {
			JTree keys = keysTree();
			Path der = dir.resolve("exch.der");
			DefaultMutableTreeNode container = createKey(keys, store(keys, 0), null, "exch", "secret", "DER", der);
			assertEquals("CN=Test,O=Org,C=RU", new PKCS10CertificationRequest(Files.readAllBytes(der)).getSubject().toString());
			hd.load(null, null);
			// In X.509 KeyUsage, bit 4 is keyAgreement, so the generated certificate is for key
			// exchange.
			assertTrue(((X509Certificate) hd.getCertificate("exch")).getKeyUsage()[4]); //keyAgreement
			assertThrows(UnrecoverableKeyException.class, () -> hd.getKey("exch", "wrong".toCharArray()));
			// The right password gives a GOST3410DH key; the wrong one just above throws
			// UnrecoverableKeyException.
			assertEquals("GOST3410DH", hd.getKey("exch", "secret".toCharArray()).getAlgorithm());
			//the Keys tab opens the container with its password and shows the exchange key
			Swing.open(keys, container);
			password("secret");
			Swing.until(() -> container.getChildCount() == 2);
			Swing.select(keys, (DefaultMutableTreeNode) container.getChildAt(0));
			// The selected key node shows its type and algorithm on two lines in a text pane of
			// the frame.
			assertNotNull(Swing.find(Swing.window(JFrame.class), JTextPane.class, t -> t.getText().equals("Ключ обмена\nGOST3410DH")));
		}
		finally {
			// The cleanup runs even when an assertion fails, so later tests do not see the "exch"
			// container. The alias given carries the password after "::::".
			Security.removeProvider("Crypto");
			hd.deleteEntry("exch::::secret");
		}
	}

	@Test
	void enterInTheTreeOpensTheStoreAndLeavesTheWindowOpen() throws Exception {
		JTree keys = keysTree();
		TreePath store = new TreePath(store(keys, 0).getPath());
		// Both events are dispatched on the event thread, and the assertions run after it returns.
		SwingUtilities.invokeAndWait(() -> {
			keys.setSelectionPath(store);
			// Press and release, so the tree sees a whole Enter keystroke.
			for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED})
				keys.dispatchEvent(new KeyEvent(keys, id, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		// Enter expands the store, and the frame is still showing afterwards.
		assertTrue(keys.isExpanded(store));
		assertTrue(Swing.window(JFrame.class).isShowing());
	}

	@Test
	void refreshListsTheConfiguredStoresWithWhatChangedSince() throws Exception {
		JTree keys = keysTree();
		// The MemoryStore is opened before the entry is added, so the tree holds an older view of
		// it.
		Swing.open(keys, store(keys, 1));
		KeyStore memory = KeyStore.getInstance("MemoryStore$MemoryStore0", "JCP");
		memory.load(null, null);
		// The entry is added through the KeyStore API, not the panel. Its GOST private key is
		// stored with no password under the RSA chain from Certs.
		memory.setKeyEntry("outside", KeyPairGenerator.getInstance("GOST3410", "JCP").generateKeyPair().getPrivate(), null, Certs.endAndCa());
		Swing.clickLater(Swing.button(Swing.window(JFrame.class), "Обновить"));
		// The refresh asks for confirmation first.
		Swing.answer(YES);
		assertEquals("HDImageStore", store(keys, 0).toString());
		assertEquals("MemoryStore$MemoryStore0", store(keys, 1).toString());
		Swing.open(keys, store(keys, 1));
		// After the refresh and a reopen, the entry made outside the panel is listed.
		assertNotNull(Swing.child(store(keys, 1), "outside"));
		memory.deleteEntry("outside");
	}

	@Test
	void copyContainerUnderNewNameAndPasswordThenChangeThePasswordAndDelete() throws Exception {
		JTree keys = keysTree();
		Path base64 = dir.resolve("mem.req");
		// The BASE64 request is a PEM file, so it is unwrapped by PemReader before parsing.
		DefaultMutableTreeNode original = createKey(keys, store(keys, 1), SIGNATURE, "mem", "one", "BASE64", base64);
		try (PemReader pem = new PemReader(Files.newBufferedReader(base64))) {
			assertEquals("CN=Test,O=Org,C=RU", new PKCS10CertificationRequest(pem.readPemObject().getContent()).getSubject().toString());
		}
		//copy (F5) from MemoryStore to HDImageStore as "copy" with the password "two"
		Swing.select(keys, original);
		Swing.key(keys, KeyEvent.VK_F5);
		// F5 first asks for the source container's password.
		password("one");
		JDialog chooser = Swing.dialog();
		// Index 0 of the store list is taken to be HDImageStore, the target of the copy.
		SwingUtilities.invokeAndWait(() -> Swing.find(chooser, JList.class).setSelectedIndex(0));
		Swing.click(Swing.button(chooser, "Открыть"));
		// Then come the new name and the new password, entered twice.
		text("copy");
		newPassword("two");
		Swing.answer("OK"); //copied
		KeyStore hd = KeyStore.getInstance("HDImageStore", "JCP");
		hd.load(null, null);
		// The copy opens in the HD store under its new name with the new password.
		assertNotNull(hd.getKey("copy", "two".toCharArray()));

		//change the password of the copy (F4)
		Swing.open(keys, store(keys, 0));
		DefaultMutableTreeNode copy = Swing.child(store(keys, 0), "copy");
		Swing.select(keys, copy);
		// F4 asks for the old password, then the new one twice.
		Swing.key(keys, KeyEvent.VK_F4);
		password("two");
		newPassword("three");
		Swing.answer("OK"); //password changed
		// Reloaded so the store reads the rewritten entry.
		hd.load(null, null);
		assertNotNull(hd.getKey("copy", "three".toCharArray()));

		//delete the copy (F8): the entry was rewritten, its password is asked; then the original, opened before
		delete(keys, Swing.child(store(keys, 0), "copy"), "three");
		// The original's password was already given when it was copied, so no password prompt is
		// answered for it.
		delete(keys, original, null);
		hd.load(null, null);
		// Only the HD store is checked, for the copy; the MemoryStore original is checked by its
		// node vanishing.
		assertTrue(!hd.containsAlias("copy"));
	}

	/**
	 * Deletes through F8 and a Yes answer. The password prompt is answered only when one is given.
	 * Then it polls until the node is gone from its store.
	 */
	static void delete(JTree keys, DefaultMutableTreeNode container, String password) throws Exception {
		// The parent is taken before deleting, since the node is detached afterwards.
		DefaultMutableTreeNode store = (DefaultMutableTreeNode) container.getParent();
		Swing.select(keys, container);
		Swing.key(keys, KeyEvent.VK_F8);
		Swing.answer(YES);
		if (password != null)
			password(password);
		Swing.until(() -> Swing.child(store, container.toString()) == null);
	}

	@Test
	void attachCertificateThenChainToContainer() throws Exception {
		// The chain is [end, CA]. The .cer file holds only the end certificate and the .p7b file
		// the whole chain as a PKCS#7 certificate path.
		X509Certificate[] chain = Certs.endAndCa();
		Path cer = dir.resolve("end.cer"), p7b = dir.resolve("chain.p7b");
		Files.write(cer, chain[0].getEncoded());
		Files.write(p7b, CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(chain)).getEncoded("PKCS7"));
		JTree keys = keysTree();
		createKey(keys, store(keys, 1), SIGNATURE, "attach", "pw", "DER", dir.resolve("attach.der"));
		KeyStore memory = KeyStore.getInstance("MemoryStore$MemoryStore0", "JCP");
		memory.load(null, null);
		for (Path file : Arrays.asList(cer, p7b)) { //F2 on the container: its password, the file, then replace what it holds
			Swing.select(keys, Swing.child(store(keys, 1), "attach"));
			Swing.key(keys, KeyEvent.VK_F2);
			password("pw");
			choose(file);
			Swing.answer(YES);
			// Only the single certificate brings an extra message to dismiss.
			if (file == cer)
				Swing.answer("OK"); //certificate copied
			// After the .cer the stored chain is just the end certificate; after the .p7b it is
			// the whole two-certificate chain.
			Certificate[] expected = file == cer ? new Certificate[] {chain[0]} : chain;
			// Polled because the panel writes the entry while the test thread goes on.
			Swing.until(() -> Arrays.equals(expected, memory.getCertificateChain("attach")));
		}
		// Removed by the alias form that carries the password after "::::".
		memory.deleteEntry("attach::::pw");
	}

	static void choose(Path file) throws Exception {
		// Waits for the newest dialog, which must hold the file chooser.
		JFileChooser chooser = Swing.find(Swing.dialog(), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file.toFile()); chooser.approveSelection(); });
	}

	static void password(String password) throws Exception {
		JDialog prompt = Swing.dialog();
		// Fills the first password field of the newest dialog, then clicks its OK and waits.
		SwingUtilities.invokeAndWait(() -> Swing.find(prompt, JPasswordField.class).setText(password));
		Swing.click(Swing.button(prompt, "OK"));
	}

	static void newPassword(String password) throws Exception {
		JDialog prompt = Swing.dialog();
		SwingUtilities.invokeAndWait(() -> {
			// After the first field is set it is no longer empty, so the second search finds the
			// confirmation field. The order of these two lines matters.
			Swing.find(prompt, JPasswordField.class).setText(password);
			Swing.find(prompt, JPasswordField.class, f -> f.getPassword().length == 0).setText(password);
		});
		Swing.click(Swing.button(prompt, "OK"));
	}

	static void text(String text) throws Exception {
		JDialog prompt = Swing.dialog();
		// Fills the first text field of the newest dialog; used for the copy's new name.
		SwingUtilities.invokeAndWait(() -> Swing.find(prompt, JTextField.class).setText(text));
		Swing.click(Swing.button(prompt, "OK"));
	}
}
