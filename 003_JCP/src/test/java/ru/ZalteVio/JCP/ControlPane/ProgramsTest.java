/*
 * Runs three standalone programs through their own main on a separate thread. Swing.runMain
 * catches their System.exit, and Swing.exited waits for them to end. Each program's dialog is
 * filled from the test thread, and then its result is checked. KeyGen's result is what it prints,
 * CertReq's is the stream it leaves open on the chosen file, and the licence form's is its
 * getLicense and whether it stays open when the key is refused.
 */
package ru.ZalteVio.JCP.ControlPane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ZalteVio.JCP.tools.License;

/** KeyGen, CertReq and JCPInputLicense run through their own main */
class ProgramsTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws InterruptedException {
		Swing.closeAll();
	}

	@Test
	void keyGenPrintsWhatWasEnteredAndRefusesAnEmptyAlias() throws Exception {
		// System.out is swapped for a buffer and set back in the finally block.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Auto-flush in UTF-8, so the buffer holds every printed line when it is read.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Thread main = Swing.runMain(() -> KeyGen.main(new String[0]));
			JDialog dialog = Swing.dialog();
			Swing.click(Swing.button(dialog, "Ключ подписи"));
			Swing.click(Swing.button(dialog, "Пароль контейнера"));
			SwingUtilities.invokeAndWait(() -> {
				// The alias field is the only empty text field.
				Swing.find(dialog, JTextField.class, f -> f.getText().isEmpty()).setText("key1");
				Swing.find(dialog, JPasswordField.class).setText("secret");
				// With index 1 chosen in the combo box, the algorithm expected below is
				// GOST3410_2012_256.
				Swing.find(dialog, JComboBox.class).setSelectedIndex(1);
			});
			Swing.click(Swing.button(dialog, "Создать"));
			Swing.exited(main);
			// Only these substrings are checked; other output may appear around them.
			String props = printed.toString("UTF-8");
			for (String p : new String[] {"Alias=key1", "dname=CN=Alias,O=ExampleOrg,C=RU", "pass=secret",
					"isServer=false", "algorithm=GOST3410_2012_256"})
				assertTrue(props.contains(p), props);

			// Cleared so the second run is judged only on what it prints.
			printed.reset();
			main = Swing.runMain(() -> KeyGen.main(new String[0]));
			JDialog empty = Swing.dialog();
			// "Создать" with no alias shows a message over the dialog, found as the newest dialog
			// other than it.
			Swing.click(Swing.button(empty, "Создать"));
			JDialog message = Swing.dialog(empty);
			assertTrue(Swing.find(message, JLabel.class, l -> "Не задано имя контейнера.".equals(l.getText())) != null);
			// Answered over the first dialog. The program then ends without printing an alias.
			Swing.answer(empty, "OK");
			Swing.exited(main);
			assertFalse(printed.toString("UTF-8").contains("Alias="));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	void certReqOpensTheChosenEncodingOnTheFile() throws Exception {
		File file = dir.resolve("req.b64").toFile();
		// Run without arguments, CertReq asks for the encoding and the file.
		Thread main = Swing.runMain(() -> CertReq.main(new String[0]));
		JDialog dialog = Swing.dialog();
		Swing.click(Swing.button(dialog, "BASE64"));
		Swing.clickLater(Swing.button(dialog, "Сохранить"));
		JFileChooser chooser = Swing.find(Swing.dialog(dialog), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
		Swing.exited(main);
		// With BASE64 chosen, only osBase is opened on the file and osDer stays null.
		assertNull(CertReq.osDer);
		// The test writes through the open stream itself and closes it; the file then holds
		// exactly these bytes.
		CertReq.osBase.write("request".getBytes());
		CertReq.osBase.close();
		assertEquals("request", Files.readString(file.toPath()));
	}

	@Test
	void licenceFormGivesTheLicenceAndRefusesAKeyThatDoesNotVerify() throws Exception {
		Thread main = Swing.runMain(() -> JCPInputLicense.main(new String[0]));
		InputLicense dialog = (InputLicense) Swing.dialog();
		// Each search takes the first field still empty, so the three values fill the fields in
		// order.
		String[] values = {"Иванов", "ООО Пример", "AAAA"};
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < values.length; i++)
				Swing.find(dialog, JTextField.class, f -> f.getText().isEmpty()).setText(values[i]);
		});
		// The licence reflects the fields before OK is pressed.
		License licence = (License) dialog.getLicense();
		assertEquals("Иванов", licence.getUserName());
		assertEquals("ООО Пример", licence.getCompanyName());

		// Without waiting, since OK opens a modal message.
		Swing.clickLater(Swing.button(dialog, "OK"));
		Swing.answer(dialog, "OK"); //the message that the key does not verify
		// After the refusal the form is still showing and not OK. "Отмена" closes it, and main
		// then ends.
		assertTrue(dialog.isShowing());
		assertFalse(dialog.isOk());
		Swing.click(Swing.button(dialog, "Отмена"));
		Swing.exited(main);
	}
}
