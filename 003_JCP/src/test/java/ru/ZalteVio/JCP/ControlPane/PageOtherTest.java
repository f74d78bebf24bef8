/*
 * Runs the "other settings" page on its own and checks that the mutex path, the chmod value and
 * the key check flag survive a close and reopen. The starting values are read before each test and
 * set back afterwards, so changed defaults do not leak into other tests.
 */
package ru.ZalteVio.JCP.ControlPane;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.ZalteVio.JCP.Key.PublicKeySpec;
import ru.ZalteVio.JCP.KeyStore.HDImage.ShellChmod;
import ru.ZalteVio.JCP.tools.LocalMutex;

class PageOtherTest {

	/**
	 * Saved at construction, before the page is opened, and restored in restore().
	 */
	private final String mutex = LocalMutex.getDefault();
	private final String chmod = ShellChmod.getDefault();
	private final boolean check = PublicKeySpec.getCheckType();

	@AfterEach
	void restore() throws InterruptedException {
		Swing.closeAll();
		LocalMutex.setDefault(mutex);
		ShellChmod.setDefault(chmod);
		PublicKeySpec.setCheckType(check);
	}

	@Test
	void appliedValuesAreShownAfterARestart() throws Exception {
		JFrame frame = open();
		// The fields are found by the values they show at start, which are the current defaults.
		JTextField mutexField = Swing.find(frame, JTextField.class, f -> f.getText().equals(mutex));
		JTextField chmodField = Swing.find(frame, JTextField.class, f -> f.getText().equals(chmod));
		JCheckBox box = Swing.find(frame, JCheckBox.class);
		SwingUtilities.invokeAndWait(() -> { mutexField.setText("/tmp/jcp-mutex"); chmodField.setText("750"); });
		// Toggling the box flips the check flag, so after reopening it should read !check.
		Swing.click(box);
		Swing.click(Swing.button(frame, "Применить"));
		frame.dispose();

		frame = open();
		// The mutex field is found by its new prefix.
		assertEquals("/tmp/jcp-mutex", Swing.find(frame, JTextField.class, f -> f.getText().startsWith("/tmp/jcp")).getText());
		assertEquals(!check, Swing.find(frame, JCheckBox.class).isSelected());
		// The chmod value is checked through ShellChmod itself, not the field.
		assertEquals("750", ShellChmod.getDefault());
		// Started through PageOther.main, the frame holds that page alone.
		assertEquals(1, Swing.find(frame, javax.swing.JTabbedPane.class).getTabCount()); //the page alone
	}

	private static JFrame open() {
		PageOther.main(new String[0]);
		return Swing.window(JFrame.class);
	}
}
