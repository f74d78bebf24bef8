/*
 * Installs the four installer classes named in INSTALLERS into a temporary folder, opens the
 * control panel and checks that their pages are tabs whose edits, once applied, are stored.
 * Controls are found by tab title and by current text, changed on the event thread, and applied
 * with one click; the settings are then read back through fresh config objects. Cleanup closes the
 * windows, resets the four settings the test changed and uninstalls in reverse order.
 */
package ru.ZalteVio.JCP.ControlPane;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ZalteVio.Install.ShellInstaller;
import ru.ZalteVio.JCP.KeyStore.J6CF.ReaderConfig;
import ru.ZalteVio.JCP.KeyStore.J6Oscar.OscarConfig;
import ru.ZalteVio.JCP.KeyStore.OCF.OCFConfig;
import ru.ZalteVio.JCP.KeyStore.Oscar.FileLayout;

/** The card pages the installers add are tabs of the control panel and keep what is applied. */
class CardPagesTest {

	static final String[] INSTALLERS = {"J6CF.Install", "J6Oscar.Install", "OCF.Install", "Oscar.Installer"};

	@TempDir
	static Path lib;

	/**
	 * Calls ShellInstaller.makeAction once per installer with lib as the target folder; -install
	 * goes in INSTALLERS order and any other action in reverse, e.g. for -uninstall i=0 picks
	 * index 3, Oscar.Installer.
	 */
	static void installers(String action) throws Exception {
		for (int i = 0; i < INSTALLERS.length; i++) {
			Class<?> c = Class.forName("ru.ZalteVio.JCP.KeyStore." + INSTALLERS[action.equals("-install") ? i : INSTALLERS.length - 1 - i]);
			ShellInstaller.makeAction(c.getProtectionDomain().getCodeSource().getLocation(), Map.of(c.getName(), "true"),
				new String[0], new String[] {action, "-dir", lib.toString()});
		}
	}

	@BeforeAll
	static void install() throws Exception {
		installers("-install");
	}

	/**
	 * Settings are reset before uninstalling so that the values applied by the test do not outlive
	 * it.
	 */
	@AfterAll
	static void uninstall() throws Exception {
		Swing.closeAll();
		ReaderConfig.reset();
		OscarConfig.reset();
		new OCFConfig(false, 5, null).save();
		FileLayout.saveDefault();
		installers("-uninstall");
	}

	/**
	 * indexOfTab gives -1 for an unknown title and getComponentAt then throws, so a missing tab
	 * fails the test.
	 */
	static JPanel tab(JTabbedPane tabs, String title) {
		return (JPanel) tabs.getComponentAt(tabs.indexOfTab(title));
	}

	static JTextComponent field(JPanel page, String text) {
		return Swing.find(page, JTextComponent.class, f -> text.equals(f.getText()));
	}

	@Test
	void cardPagesAreTabsThatKeepAppliedSettings() throws Exception {
		MainControlPane.main(new String[0]);
		JFrame frame = Swing.window(JFrame.class);
		JTabbedPane tabs = Swing.find(frame, JTabbedPane.class);
		JComboBox readers = Swing.find(tab(tabs, "Смарт-карты"), JComboBox.class, c -> {
			for (int i = 0; i < c.getItemCount(); i++)
				if ("Sim Oscar Reader 0".equals(c.getItemAt(i)))
					return true;
			return false;
		});
		assertNotNull(readers, "the simulated reader is listed");
		// Both folder fields are found by their initial text 0B00, so this relies on both settings
		// showing that value before the change.
		JTextComponent folders = field(tab(tabs, "Карты Oscar"), "0B00");
		JCheckBox multi = Swing.find(tab(tabs, "OpenCard"), JCheckBox.class);
		JTextComponent ocfFolders = field(tab(tabs, "Oscar (OpenCard)"), "0B00");
		// The edits run on the event thread and finish before Apply is clicked.
		SwingUtilities.invokeAndWait(() -> {
			readers.setSelectedItem("Sim Oscar Reader 0");
			folders.setText("0C00");
			multi.doClick();
			ocfFolders.setText("0D00");
		});
		Swing.click(Swing.button(frame, "Применить"));

		assertEquals("Sim Oscar Reader 0", new ReaderConfig().getTerminal());
		assertEquals("0C00", new OscarConfig().getConfigurationFolders());
		assertTrue(new OCFConfig().isMultiSupport());
		assertEquals("0D00", new FileLayout().getFolders());
		Component apply = Swing.button(frame, "Применить");
		assertFalse(apply.isEnabled());
	}
}
