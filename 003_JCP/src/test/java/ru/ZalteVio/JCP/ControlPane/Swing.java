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

	/** the newest modal dialog that is showing now (waits for it) */
	static JDialog dialog() throws InterruptedException {
		return dialog(null);
	}

	/** the newest showing dialog other than the one given (waits for it to open) */
	static JDialog dialog(Window other) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int j = windows.length - 1; j >= 0; j--)
				if (windows[j] instanceof JDialog && windows[j].isShowing() && windows[j] != other)
					return (JDialog) windows[j];
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	/** answers the newest showing dialog with its button of that text */
	static void answer(String text) throws Exception {
		answer(null, text);
	}

	/** answers the dialog opened over the one given with its button of that text (waits for such a dialog) */
	static void answer(Window over, String text) throws Exception {
		JDialog d = null;
		AbstractButton b = null;
		for (int i = 0; i < 200 && b == null; i++) {
			d = dialog(over);
			b = button(d, text);
			if (b == null)
				Thread.sleep(50);
		}
		click(b);
		for (int i = 0; i < 100 && d.isShowing(); i++)
			Thread.sleep(50);
	}

	static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		throw new AssertionError("no window");
	}

	/** runs a program's main on its own thread; its System.exit ends only that thread */
	@SuppressWarnings("removal")
	static Thread runMain(Runnable main) {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		Thread thread = new Thread(main);
		thread.setUncaughtExceptionHandler((t, e) -> {
			if (!(e instanceof SecurityException))
				e.printStackTrace();
		});
		thread.start();
		return thread;
	}

	@SuppressWarnings("removal")
	static void exited(Thread main) throws InterruptedException {
		main.join(10000);
		System.setSecurityManager(null);
		if (main.isAlive())
			throw new AssertionError("main did not end");
	}

	@SuppressWarnings("removal")
	static void closeAll() throws InterruptedException {
		System.setSecurityManager(null);
		java.util.concurrent.CountDownLatch closed = new java.util.concurrent.CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			closed.countDown();
		});
		closed.await(5, java.util.concurrent.TimeUnit.SECONDS);
	}
}
