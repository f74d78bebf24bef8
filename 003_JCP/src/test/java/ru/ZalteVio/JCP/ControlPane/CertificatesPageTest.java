/*
 * Exercises the certificate side of the Keys tab through its Swing controls, with the HD "Path"
 * setting pointed at a temporary folder. The first test creates a container and opens its
 * certificate, checks the viewer's tabs, owner and extensions, exports the certificate as DER and
 * BASE64 and saves its chain, comparing each file with the certificate from HDImageStore. The
 * second creates a certificate store with a password and fills it from files and from a container
 * chain. It then builds a chain, deletes entries, changes the password and removes the store from
 * the list, checking the store file along the way.
 */
package ru.ZalteVio.JCP.ControlPane;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.ZalteVio.JCP.ControlPane.KeysPageTest.YES;
import static ru.ZalteVio.JCP.ControlPane.KeysPageTest.password;
import static ru.ZalteVio.JCP.ControlPane.KeysPageTest.text;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The certificates and certificate stores of the Keys tab */
class CertificatesPageTest {

	/**
	 * One folder serves the whole class: it holds the HD folder, the exported files and the store
	 * file, and it exists before folder() runs.
	 */
	@TempDir
	static Path dir;

	/**
	 * Flushed here so the setting is stored before the first test opens the key tree;
	 * defaultFolder removes it the same way afterwards.
	 */
	@BeforeAll
	static void folder() throws Exception {
		KeysPageTest.HD.put("Path", dir.resolve("hd").toString());
		KeysPageTest.HD.flush();
	}

	@AfterAll
	static void defaultFolder() throws Exception {
		KeysPageTest.HD.remove("Path");
		KeysPageTest.HD.flush();
	}

	/**
	 * Closing all windows after each test keeps one test's frames and dialogs from being found by
	 * the next.
	 */
	@AfterEach
	void close() throws InterruptedException {
		Swing.closeAll();
	}

	/** the certificate node of the container, opened with the password "pw" */
	static DefaultMutableTreeNode certificate(JTree keys, DefaultMutableTreeNode container) throws Exception {
		Swing.open(keys, container);
		password("pw");
		// The wait covers loading that finishes after the password prompt is answered; the child
		// at index 1 is then returned.
		Swing.until(() -> container.getChildCount() == 2);
		return (DefaultMutableTreeNode) container.getChildAt(1);
	}

	@Test
	void viewContainerCertificateExportItAndSaveTheChain() throws Exception {
		JTree keys = KeysPageTest.keysTree();
		Swing.select(keys, certificate(keys, KeysPageTest.createKey(keys, KeysPageTest.store(keys, 0), KeysPageTest.SIGNATURE, "viewed", "pw", "DER", dir.resolve("viewed.der"))));
		Swing.clickLater(Swing.button(Swing.window(JFrame.class), "Просмотреть"));
		JDialog view = Swing.dialog();
		// The expected certificate comes from the key store itself; load(null, null) opens it with
		// no stream and no password.
		KeyStore hd = KeyStore.getInstance("HDImageStore", "JCP");
		hd.load(null, null);
		X509Certificate cert = (X509Certificate) hd.getCertificate("viewed");
		JTabbedPane tabs = Swing.find(view, JTabbedPane.class);
		assertEquals("Общие Состав Путь", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2));
		assertNotNull(Swing.find(view, JLabel.class, l -> "Test".equals(l.getText()))); //owner
		JTable extensions = Swing.find(view, JTable.class);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < extensions.getRowCount(); i++)
			rows.add(extensions.getValueAt(i, 0) + ": " + extensions.getValueAt(i, 1));
		// These rows match what CertGen sets for a key whose algorithm lacks DH and whose isServer
		// is not "true".
		assertTrue(rows.contains("Использование ключа: Цифровая подпись, Неотрекаемость"), rows.toString());
		assertTrue(rows.contains("Улучшенный ключ: Проверка подлинности клиента (1.3.6.1.5.5.7.3.2)"), rows.toString());
		assertEquals("Test", Swing.find(view, JTree.class).getModel().getRoot().toString()); //path: the certificate alone

		//export as DER, then as BASE64; save the chain
		for (String coding : new String[] {"DER", "BASE64"}) {
			Swing.clickLater(Swing.button(view, "Экспорт в файл..."));
			JDialog save = Swing.dialog(view);
			// Each pass picks the encoding in the save dialog and then the file; read() accepts
			// both DER and BASE64, so either form is compared with cert.
			Swing.click(Swing.button(save, coding));
			choose(save, dir.resolve("viewed." + coding));
			Swing.answer(view, "OK"); //exported
			assertEquals(cert, read(dir.resolve("viewed." + coding))[0]);
		}
		Swing.clickLater(Swing.button(view, "Сохранить цепочку..."));
		choose(Swing.dialog(view), dir.resolve("viewed.p7b"));
		// The test polls for the saved file before reading it, then expects exactly the one
		// certificate.
		Swing.until(() -> Files.exists(dir.resolve("viewed.p7b")));
		assertArrayEquals(new Certificate[] {cert}, read(dir.resolve("viewed.p7b")));
		Swing.click(Swing.button(view, "OK"));
	}

	/**
	 * approveSelection on the event thread accepts the file as if the user had confirmed it.
	 */
	static void choose(JDialog dialog, Path file) throws Exception {
		JFileChooser chooser = Swing.find(dialog, JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file.toFile()); chooser.approveSelection(); });
	}

	/**
	 * generateCertificates accepts DER, BASE64 and PKCS#7 input, so one helper serves the exported
	 * certificates and the saved chain.
	 */
	static Certificate[] read(Path file) throws Exception {
		try (InputStream in = Files.newInputStream(file)) {
			return CertificateFactory.getInstance("X.509").generateCertificates(in).toArray(new Certificate[0]);
		}
	}

	/**
	 * A wrong password makes load throw, which the second test expects as IOException after the
	 * password change.
	 */
	static KeyStore certStore(Path file, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("CertStore", "JCP");
		try (InputStream in = Files.newInputStream(file)) {
			store.load(in, password.toCharArray());
		}
		return store;
	}

	@Test
	void certificateStoreCreatedFilledCheckedAndRemovedFromTheList() throws Exception {
		// Index 0 is written as end.cer and index 1 as ca.cer; the chain check later expects "Test
		// CA" above "End".
		X509Certificate[] endAndCa = Certs.endAndCa();
		Files.write(dir.resolve("end.cer"), endAndCa[0].getEncoded());
		Files.write(dir.resolve("ca.cer"), endAndCa[1].getEncoded());
		JTree keys = KeysPageTest.keysTree();
		JFrame frame = Swing.window(JFrame.class);
		// The certificate stores tree is told apart from the keys tree by its root label.
		JTree certs = Swing.find(frame, JTree.class, t -> "Хранилища сертификатов".equals(t.getModel().getRoot().toString()));
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) certs.getModel().getRoot();

		//b. a store file that does not exist: created with a password and listed
		Path file = dir.resolve("trust.jcs");
		Swing.clickLater(Swing.button(frame, "Обзор..."));
		choose(Swing.dialog(), file);
		Swing.answer(YES); //create it
		password("one");
		DefaultMutableTreeNode store = Swing.child(root, file.toString());
		assertNotNull(store);
		assertEquals(0, certStore(file, "one").size());

		//c. certificates imported from files (F2), and copied from a container (F5)
		Swing.open(certs, store);
		password("one");
		// F2 opens a chooser that takes several files; the loop below answers one name prompt and
		// one confirmation per file, in the order ca then end.
		Swing.key(certs, KeyEvent.VK_F2);
		JFileChooser chooser = Swing.find(Swing.dialog(), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFiles(new java.io.File[] {dir.resolve("ca.cer").toFile(), dir.resolve("end.cer").toFile()});
			chooser.approveSelection();
		});
		for (String name : new String[] {"ca", "end"}) {
			text(name);
			Swing.answer("OK"); //copied
		}
		KeyStore hd = KeyStore.getInstance("HDImageStore", "JCP");
		hd.load(null, null);
		// Adds a container "chained" with password pw and the end and CA certificates as its
		// chain, so the copy below has two certificates to pick from.
		hd.setKeyEntry("chained", KeyPairGenerator.getInstance("GOST3410", "JCP").generateKeyPair().getPrivate(), "pw".toCharArray(), endAndCa);
		Swing.open(keys, KeysPageTest.store(keys, 0));
		DefaultMutableTreeNode chained = certificate(keys, Swing.child(KeysPageTest.store(keys, 0), "chained"));
		for (String number : new String[] {"x", "0"}) { //which certificate of the chain: a non-number is refused
			Swing.select(keys, chained);
			Swing.key(keys, KeyEvent.VK_F5);
			JDialog chooseStore = Swing.dialog();
			SwingUtilities.invokeAndWait(() -> Swing.find(chooseStore, JList.class).setSelectedIndex(0));
			Swing.click(Swing.button(chooseStore, "Открыть"));
			text("mine");
			// With "0" the first chain certificate, the end one, is stored under the alias "mine".
			text(number);
			Swing.answer("OK"); //x: incorrect number; 0: copied
		}
		// names() sorts the labels, so the check does not depend on node order; the file must hold
		// the same three entries.
		assertEquals("ca end mine", names(store));
		assertEquals(3, certStore(file, "one").size());

		//e. the chain of "end" built against the store, which holds its issuer
		Swing.select(certs, Swing.child(store, "end"));
		Swing.clickLater(Swing.button(frame, "Построить цепочку"));
		JDialog chooseChainStore = Swing.dialog();
		SwingUtilities.invokeAndWait(() -> Swing.find(chooseChainStore, JList.class).setSelectedIndex(0));
		Swing.click(Swing.button(chooseChainStore, "Открыть"));
		JDialog chain = Swing.dialog();
		// The chain dialog shows the root at the top, with the certificate the chain was built for
		// beneath it.
		Object ca = Swing.find(chain, JTree.class).getModel().getRoot();
		assertEquals("Test CA", ca.toString());
		assertEquals("End", Swing.find(chain, JTree.class).getModel().getChild(ca, 0).toString());
		Swing.click(Swing.button(chain, "OK"));

		//c. a certificate deleted from the store (F8); the one of a container is not
		Swing.select(certs, Swing.child(store, "mine"));
		Swing.key(certs, KeyEvent.VK_F8);
		Swing.answer(YES);
		assertEquals("ca end", names(store));
		assertFalse(certStore(file, "one").containsAlias("mine"));
		Swing.select(keys, chained);
		Swing.key(keys, KeyEvent.VK_F8);
		assertNotNull(Swing.find(Swing.dialog(), JLabel.class, l -> "Сертификат контейнера удаляется только вместе с контейнером.".equals(l.getText())));
		Swing.answer("OK");
		assertNotNull(chained.getParent());

		//d. the store password changed (F4): the store opens with the new one only
		Swing.select(certs, store);
		Swing.key(certs, KeyEvent.VK_F4);
		KeysPageTest.newPassword("two");
		Swing.answer("OK"); //changed
		assertThrows(IOException.class, () -> certStore(file, "one"));
		// Refresh is confirmed with YES; the store node is then found again by its path instead of
		// reusing the earlier node.
		Swing.clickLater(Swing.button(frame, "Обновить"));
		Swing.answer(YES);
		DefaultMutableTreeNode reread = Swing.child((DefaultMutableTreeNode) certs.getModel().getRoot(), file.toString());
		Swing.open(certs, reread);
		// The old password fails and the error is dismissed; Enter on the tree asks again, and
		// "two" opens the store.
		password("one");
		Swing.answer("OK"); //not opened
		Swing.key(certs, KeyEvent.VK_ENTER);
		password("two");
		Swing.until(() -> "ca end".equals(names(reread)));

		//b. removed from the list: the file stays
		Swing.click(Swing.button(frame, "Убрать из списка"));
		assertNull(Swing.child((DefaultMutableTreeNode) certs.getModel().getRoot(), file.toString()));
		assertEquals(2, certStore(file, "two").size());
	}

	/**
	 * Child labels are sorted and joined with spaces, e.g. children mine, ca, end give "ca end
	 * mine".
	 */
	static String names(DefaultMutableTreeNode node) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < node.getChildCount(); i++)
			names.add(node.getChildAt(i).toString());
		names.sort(null);
		return String.join(" ", names);
	}
}
