/*
 * Checks that the main panel adds a tab for each configured page, including one registered at test
 * time, and that it still opens when a configured class does not exist. ConfiguredPage records the
 * panel it is given and how often it is applied. This lets the test mark the panel modified and
 * check that Apply calls the page once and then disables itself.
 */
package ru.ZalteVio.JCP.ControlPane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainControlPaneTest {

	/** a page an installer would list in MainControlPaneConfig */
	public static class ConfiguredPage implements PageInterface {
		/**
		 * Static so the test can reach the panel that the page instance, created by the panel
		 * itself, was given.
		 */
		static MainControlPane master;
		/**
		 * Counts apply() calls.
		 */
		static int applied;
		private final JPanel panel = new JPanel();

		public ConfiguredPage() {
			panel.setName("Configured");
		}

		public void setMaster(MainControlPane m) {
			master = m;
		}

		public JPanel getPage() {
			return panel;
		}

		public boolean apply() {
			applied++;
			return true;
		}

		/**
		 * Always true, so Apply's state depends only on what the panel itself tracks.
		 */
		public boolean isModified() {
			return true;
		}
	}

	@AfterEach
	void close() throws InterruptedException {
		Swing.closeAll();
	}

	@Test
	void opensTabPerPageWithConfiguredPagesAndAppliesThem() throws Exception {
		// A class name with no class. The panel must still open with it listed.
		String missing = "ru.ZalteVio.JCP.KeyStore.NoSuch.PageNoSuch";
		MainControlPaneConfig.getConfig().addClassUnchecked(missing);
		MainControlPaneConfig.getConfig().addClassUnchecked(ConfiguredPage.class.getName());
		try {
			MainControlPane.main(new String[0]);
		}
		finally {
			// The config is restored right after main returns, before the assertions, even if main
			// throws.
			MainControlPaneConfig.getConfig().removeClass(ConfiguredPage.class.getName());
			MainControlPaneConfig.getConfig().removeClass(missing);
		}
		// Starting the panel registers the JCP provider.
		assertNotNull(Security.getProvider("JCP"));
		JFrame frame = Swing.window(JFrame.class);
		JTabbedPane tabs = Swing.find(frame, JTabbedPane.class);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			titles.add(tabs.getTitleAt(i));
		assertTrue(titles.contains("Контроль целостности"), titles.toString());
		// The configured page was added last, so its tab comes last.
		assertEquals("Configured", titles.get(titles.size() - 1));

		javax.swing.AbstractButton apply = Swing.button(frame, "Применить");
		// Apply starts disabled and is enabled only once setModification is called.
		assertFalse(apply.isEnabled());
		ConfiguredPage.master.setModification();
		assertTrue(apply.isEnabled());
		Swing.click(apply);
		assertEquals(1, ConfiguredPage.applied);
		// One click applies the page once and disables Apply again.
		assertFalse(apply.isEnabled());
	}
}
