/*
 * Process-wide holder for one panel reference. set, clear and get all synchronize on a private
 * lock, so a value written on one thread is seen by others. getPanel returns the panel typed as
 * Object.
 */
package ru.ZalteVio.JCP.ControlPane;

import javax.swing.JPanel;

public final class PanelHolder {

	private static Object panel = null;
	private static final Object lock = new Object();

	private PanelHolder() {
	}

	public static final PanelHolder INSTANCE = new PanelHolder();

	public static void setPanel(JPanel p) {
		synchronized (lock) {
			panel = p;
		}
	}

	public static void clearPanel() {
		synchronized (lock) {
			panel = null;
		}
	}

	public static Object getPanel() {
		synchronized (lock) {
			return panel;
		}
	}
}
