package ru.ZalteVio.JCP.ControlPane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Keys tab of the control panel on HDImageStore (issue 6) */
class KeysPageTest {

	static final Preferences HD = Preferences.systemRoot().node("ru/ZalteVio/JCP/KeyStore/HDImage/HDImageStore");

	@TempDir
	static Path dir;

	@BeforeAll
	static void folder() throws Exception {
		HD.put("Path", dir.resolve("hd").toString());
		HD.flush();
	}

	@AfterAll
	static void defaultFolder() throws Exception {
		HD.remove("Path");
		HD.flush();
	}

	@AfterEach
	void close() throws InterruptedException {
		Swing.closeAll();
	}

	@Test
	void createKeyWithRequestThenOpenTheContainerWithItsPassword() throws Exception {
		MainControlPane.main(new String[0]);
		JFrame frame = Swing.window(JFrame.class);
		JTree keys = Swing.find(frame, JTree.class, t -> "Хранилища ключей".equals(t.getModel().getRoot().toString()));
		SwingUtilities.invokeAndWait(() -> keys.setSelectionRow(1));
		Swing.clickLater(Swing.button(frame, "Создать ключ"));
		JDialog generate = Swing.dialog();
		SwingUtilities.invokeAndWait(() -> {
			Swing.find(generate, JTextField.class, f -> !(f instanceof JPasswordField) && f.getText().isEmpty()).setText("cont1");
			Swing.find(generate, JTextField.class, f -> f.getText().startsWith("CN=")).setText("CN=Test,O=Org,C=RU");
			Swing.button(generate, "Ключ подписи").doClick();
			Swing.button(generate, "Пароль контейнера").doClick();
			Swing.find(generate, JPasswordField.class).setText("secret");
		});
		Swing.clickLater(Swing.button(generate, "Создать"));
		JDialog request = Swing.dialog(generate);
		Swing.clickLater(Swing.button(request, "Сохранить"));
		JFileChooser chooser = Swing.find(Swing.dialog(request), JFileChooser.class);
		Path der = dir.resolve("cont1.der");
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(der.toFile()); chooser.approveSelection(); });
		Swing.answer(request, "OK"); //key and certificate made
		assertEquals("CN=Test,O=Org,C=RU", new PKCS10CertificationRequest(Files.readAllBytes(der)).getSubject().toString());

		DefaultMutableTreeNode store = (DefaultMutableTreeNode) keys.getModel().getChild(keys.getModel().getRoot(), 0);
		DefaultMutableTreeNode container = (DefaultMutableTreeNode) store.getChildAt(0);
		assertEquals("cont1", container.toString());
		//selecting the container shows it, which opens it: its password is asked
		SwingUtilities.invokeLater(() -> keys.setSelectionPath(new TreePath(container.getPath())));
		password("wrong");
		Swing.answer("OK"); //the container is not opened: wrong password
		assertEquals(1, container.getChildCount()); //still the placeholder
		SwingUtilities.invokeLater(() -> keys.dispatchEvent( //Enter on the container opens it again
			new KeyEvent(keys, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
		password("secret");
		for (int i = 0; i < 100 && container.getChildCount() < 2; i++)
			Thread.sleep(50);
		assertEquals("Ключ", container.getChildAt(0).toString());
		assertEquals("Сертификат", container.getChildAt(1).toString());
	}

	private static void password(String password) throws Exception {
		JDialog prompt = Swing.dialog();
		SwingUtilities.invokeAndWait(() -> Swing.find(prompt, JPasswordField.class).setText(password));
		Swing.click(Swing.button(prompt, "OK"));
	}
}
