/*
 * Checks the integrity control page with the digest list kept in preferences and in a .cpv file.
 * checkDigests adds two files, computes their digests, changes one and verifies, expecting OK and
 * ERROR. It then applies, removes the first entry and reopens to see what was kept. The
 * confirmations are answered in the order the page asks them.
 */
package ru.ZalteVio.JCP.ControlPane;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ZalteVio.JCP.tools.CPVerify.VerifyEntry;

class PageVerifyTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws InterruptedException {
		Swing.closeAll();
	}

	@Test
	void digestsInPreferencesFindTheChangedFileAndApplyKeepsTheList() throws Exception {
		// The CPVerify preferences node is removed so the list starts empty.
		Preferences.systemRoot().node("ru/ZalteVio/JCP/tools/CPVerify").removeNode();
		checkDigests(null);
	}

	@Test
	void digestsInCpvFile() throws Exception {
		checkDigests(dir.resolve("list").toString());
		// The page adds ".cpv" to the path given.
		assertEquals(true, Files.isRegularFile(dir.resolve("list.cpv")));
	}

	/** adds two files, makes their digests, changes one, verifies, deletes one; storage: preferences or the .cpv file */
	private void checkDigests(String cpv) throws Exception {
		// Two small files; a is listed first and b second.
		File a = Files.writeString(dir.resolve("a.txt"), "first").toFile();
		File b = Files.writeString(dir.resolve("b.txt"), "second").toFile();
		JFrame frame = open();
		if (cpv != null) {
			// Switches to file storage. The path takes effect on its action event, as Enter would
			// send.
			Swing.click(Swing.button(frame, "В файле"));
			JTextField path = Swing.find(frame, JTextField.class);
			SwingUtilities.invokeAndWait(() -> { path.setText(cpv); path.postActionEvent(); });
		}
		Swing.clickLater(Swing.button(frame, "Добавить"));
		JFileChooser chooser = Swing.find(Swing.dialog(), JFileChooser.class);
		// Both files are chosen at once, so the list holds a then b.
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFiles(new File[] {a, b}); chooser.approveSelection(); });
		Swing.clickLater(Swing.button(frame, "Вычислить суммы"));
		// Each of these actions asks for confirmation before it runs.
		Swing.answer("Да");
		// b is changed after its digest is taken, so it alone fails verification.
		Files.writeString(b.toPath(), "changed");
		Swing.clickLater(Swing.button(frame, "Проверить"));
		Swing.answer("Да");
		final JList list = Swing.find(frame, JList.class);
		assertEquals(VerifyEntry.OK, ((VerifyEntry) list.getModel().getElementAt(0)).getStatus());
		assertEquals(VerifyEntry.ERROR, ((VerifyEntry) list.getModel().getElementAt(1)).getStatus());

		Swing.clickLater(Swing.button(frame, "Применить"));
		Swing.answer("Да"); //the storage does not exist yet: create it
		// Removes a, then OK saves the list with only b.
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		Swing.click(Swing.button(frame, "Удалить"));
		Swing.click(Swing.button(frame, "OK"));

		frame = open();
		JList reopened = Swing.find(frame, JList.class);
		// The first radio button is taken to be the preferences choice: selected only when no .cpv
		// path was used.
		assertEquals(cpv == null, Swing.find(frame, JRadioButton.class).isSelected());
		// One entry is left after the reopen, and it is b.
		assertEquals(1, reopened.getModel().getSize());
		assertEquals(b.getPath(), reopened.getModel().getElementAt(0).toString());
	}

	private static JFrame open() {
		PageVerify.main(new String[0]);
		return Swing.window(JFrame.class);
	}
}
