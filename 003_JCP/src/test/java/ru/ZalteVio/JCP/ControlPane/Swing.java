package ru.ZalteVio.JCP.ControlPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Finds and drives the components of the panel's windows; modal dialogs are answered from the test thread. */
final class Swing {

	static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		// Depth first, in component order; the first match wins and null means none.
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
		// doClick on a button that shows a modal dialog returns only when the dialog closes, so
		// invokeAndWait would hang the test.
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
		// Up to 200 tries 50 ms apart, about 10 s.
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			// Walked from the end, taken as the newest window.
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
		// The newest dialog may not have the button yet, or another dialog may be newest, so both
		// are looked up again.
		for (int i = 0; i < 200 && b == null; i++) {
			d = dialog(over);
			b = button(d, text);
			if (b == null)
				Thread.sleep(50);
		}
		click(b);
		// Waits up to about 5 s for the dialog to close.
		for (int i = 0; i < 100 && d.isShowing(); i++)
			Thread.sleep(50);
		// Runs after every event queued so far.
		SwingUtilities.invokeAndWait(() -> { }); //the action that showed the dialog goes on to its end
	}

	/** shows the node (its parents expanded with nothing selected) and clicks it */
	static void select(JTree tree, DefaultMutableTreeNode node) throws Exception {
		SwingUtilities.invokeAndWait(() -> show(tree, new TreePath(node.getPath())));
	}

	private static void show(JTree tree, TreePath path) {
		// Cleared first so that setSelectionPath fires a change even when the node was already
		// selected.
		tree.clearSelection();
		tree.makeVisible(path);
		tree.setSelectionPath(path);
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 1, false));
	}

	/** selects the node and expands it, as a click on its handle does (a prompt it opens is answered by the caller) */
	static void open(JTree tree, DefaultMutableTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		// invokeLater, since expanding may open a modal password prompt.
		SwingUtilities.invokeLater(() -> { show(tree, path); tree.expandPath(path); });
	}

	/** presses and releases a key on the component, without waiting */
	static void key(Component c, int code) {
		// Only KEY_RELEASED is sent, so only release handlers are reached.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(
			new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** the child of that title, null if none (waits for the event thread to be done) */
	static DefaultMutableTreeNode child(DefaultMutableTreeNode parent, String title) throws Exception {
		// Lets queued tree updates finish before the children are read.
		SwingUtilities.invokeAndWait(() -> { });
		for (int i = 0; i < parent.getChildCount(); i++)
			if (title.equals(parent.getChildAt(i).toString()))
				return (DefaultMutableTreeNode) parent.getChildAt(i);
		return null;
	}

	/** waits until the condition holds */
	static void until(Callable<Boolean> condition) throws Exception {
		// Up to 100 tries 50 ms apart, about 5 s; the condition is checked once more after the
		// last wait.
		for (int i = 0; i < 100 && !condition.call(); i++)
			Thread.sleep(50);
		if (!condition.call())
			throw new AssertionError("condition not met");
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
		// Every permission is allowed except exit. Exit throws, which ends only the thread that
		// called it.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		Thread thread = new Thread(main);
		thread.setUncaughtExceptionHandler((t, e) -> {
			// The exit exception is expected and not printed.
			if (!(e instanceof SecurityException))
				e.printStackTrace();
		});
		thread.start();
		return thread;
	}

	@SuppressWarnings("removal")
	static void exited(Thread main) throws InterruptedException {
		main.join(10000);
		// The manager is cleared even when main did not end in time.
		System.setSecurityManager(null);
		if (main.isAlive())
			throw new AssertionError("main did not end");
	}

	@SuppressWarnings("removal")
	static void closeAll() throws InterruptedException {
		// Cleared here too, in case a test failed before exited() ran.
		System.setSecurityManager(null);
		java.util.concurrent.CountDownLatch closed = new java.util.concurrent.CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			closed.countDown();
		});
		// Waits up to 5 s for the windows to be disposed on the event thread.
		closed.await(5, java.util.concurrent.TimeUnit.SECONDS);
	}
}
