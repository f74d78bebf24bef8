package ru.ZalteVio.JCP.ControlPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Finds and drives the components of the panel's windows; modal dialogs are answered from the test thread. */
final class Swing {

	static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static <T> T find(Container root, Class<T> type) {
		return find(root, type, c -> true);
	}

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** clicks on the event thread without waiting, for buttons that open a modal dialog */
	static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	static void click(AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/** the modal dialog that is showing now (waits for it) */
	static JDialog dialog() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	/** answers the showing dialog with its button of that text */
	static void answer(String text) throws Exception {
		JDialog d = dialog();
		click(button(d, text));
		for (int i = 0; i < 100 && d.isShowing(); i++)
			Thread.sleep(50);
	}

	static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		throw new AssertionError("no window");
	}

	static void closeAll() {
		for (Window w : Window.getWindows())
			w.dispose();
	}
}
