/*
 * Keeps a tree node whose children are certificate-store views, one per file path saved as a
 * ';'-separated list under the "trusts" key of user preferences. The constructor registers one
 * shared listener on the browse and remove buttons. refresh rebuilds the children from the saved
 * paths, dropping paths whose files no longer exist. openStore adds an existing file or creates a
 * new password-protected store, and removeSelectedStore deletes a path from the list and its node
 * from the tree.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Extends the output view with certificate-store handling; getStoreViews relies on each child node
 * carrying a store view as its user object.
 */
class PageKeys$certRepView extends PageKeys$OutView {
	/**
	 * Per-user preferences that hold the "trusts" path list read and written by getTrusts,
	 * setTrusts and addTrust.
	 */
	private JCPPref prefs;
	private PageKeys$certRepView$StoreActionListener storeListener;
	private final PageKeys keys4;

	PageKeys$certRepView(PageKeys keys) {
		super(keys, PageKeys.getCsLeafName(), PageKeys.csIcon,
				PageKeys.getStoresNotChangedMessage());
		// The preferences node is keyed by the store-view class, loaded on first use and cached in
		// PageKeys.helperClass so later constructions reuse the same class object.
		this.prefs = JCPPref
				.getUser( PageKeys.helperClass == null ?
					(PageKeys.helperClass = PageKeys.loadClass("ru.ZalteVio.JCP.ControlPane.PageKeys$CertStoreView")) : PageKeys.helperClass);
		// A single listener instance serves both buttons, and detachListeners removes this same
		// instance, so it has to stay in this field.
		this.storeListener = new PageKeys$certRepView$StoreActionListener(this);
		this.keys4 = keys;
		PageKeys.getBrowseTrustStoreButton(keys)
				.addActionListener(this.storeListener);
		PageKeys.getRemoveCertStoreButton(keys).addActionListener(
				this.storeListener);
	}

	/**
	 * Returns null when the store cannot be opened, after showing an error dialog; callers here
	 * check the result before using it.
	 */
	private PageKeys$CertStoreView createStoreView(String path) {
		PageKeys$CertStoreView view = null;

		try {
			view = new PageKeys$CertStoreView(this.keys4, path);
		} catch (NoSuchProviderException e) {
			PageKeys.showErrorDialogFor(this.keys4, PageKeys.getErrorTitle(),
					new String[] {
							PageKeys.getCantOpenStoreMessage(),
							e.getMessage() });
		} catch (KeyStoreException e) {
			PageKeys.showErrorDialogFor(this.keys4, PageKeys.getErrorTitle(),
					new String[] {
							PageKeys.getCantOpenStoreMessage(),
							e.getMessage() });
		}

		return view;
	}

	/**
	 * Saved paths are pruned and read by getTrusts; each path that opens becomes a child, while a
	 * failed one only shows a dialog. The last opened view is kept for scrolling, and the default
	 * node is added at index 0 only when nothing opened, none exists yet and a default name is
	 * set.
	 */
	final void refresh() {
		PageKeys$CertStoreView view = null;
		String[] trusts;
		if (this.getNode() != null && (trusts = this.getTrusts()) != null) {
			for (int i = 0; i < trusts.length; ++i) {
				PageKeys$CertStoreView created = this.createStoreView(trusts[i]);
				if (created != null) {
					view = created;
					view.insertInto(this.getNode(), PageKeys
							.getCertTreeModel(this.keys4));
				}
			}
		}

		if (view == null && this.hasNoDefaultNode()
				&& this.getDefaultName() != null) {
			this.defaultNode = new DefaultMutableTreeNode(
					new PageKeys$DefaultView(this.keys4, this
							.getDefaultName()));
			PageKeys.getCertTreeModel(this.keys4).insertNodeInto(this.defaultNode, this.getNode(), 0);
		}

		if (view != null) {
			PageKeys.getCertTree(this.keys4).scrollPathToVisible(
					new TreePath(view.getNode().getPath()));
		}

	}

	/**
	 * The array length equals the child count, and each entry is the cast user object of the child
	 * at the same index.
	 */
	final PageKeys$CertStoreView[] getStoreViews() {
		PageKeys$CertStoreView[] views = new PageKeys$CertStoreView[this
				.getNode().getChildCount()];

		for (int i = 0; i < views.length; ++i) {
			views[i] = (PageKeys$CertStoreView) ((DefaultMutableTreeNode) this
					.getNode().getChildAt(i)).getUserObject();
		}

		return views;
	}

	/**
	 * The loop does not stop at a match, so with duplicate titles the last matching child is the
	 * one removed; if nothing matches, the tree is left unchanged.
	 */
	private void refreshView(String title) {
		PageKeys$OutView view = null;

		int i;
		for (i = 0; i < this.getNode().getChildCount(); ++i) {
			if (((PageKeys$OutView) ((DefaultMutableTreeNode) this.getNode()
					.getChildAt(i)).getUserObject()).getTitle().equals(title)) {
				view = (PageKeys$OutView) ((DefaultMutableTreeNode) this
						.getNode().getChildAt(i)).getUserObject();
			}
		}

		if (title != null && view != null) {
			view.removeFrom(this.getNode(), PageKeys.getCertTreeModel(this.keys4));
		}

	}

	/**
	 * Returns true only after the new file has been written with a password, added to the saved
	 * list and given a view. An existing file makes createNewFile return false, so an info dialog
	 * is shown and false is returned.
	 */
	private boolean createStore(String path) {
		boolean created = false;
		char[] password = null;
		File file = null;
		FileOutputStream stream = null;

		try {
			try {
				// Asks the "JCP" provider for a "CertStore" keystore; if that provider is absent,
				// NoSuchProviderException reaches the handler below.
				KeyStore store = KeyStore.getInstance("CertStore", "JCP");
				file = new File(path);
				if (file.createNewFile()) {
					stream = new FileOutputStream(file);
					// Loading with null arguments initialises an empty keystore; store() throws if
					// the keystore was never loaded.
					store.load(null, null);
					if ((password = this.keys4.getStoreManager().askPassword(
							PageKeys.getEnterStorePasswordMessage(), true)) != null) {
						store.store(stream, password);
						this.addTrust(path);
						// Both branches insert the view, but the scroll happens only when the tree
						// root had no children.
						if (this.getNode().getRoot().getChildCount() != 0) {
							PageKeys$CertStoreView view = this.createStoreView(path);
							if (view != null) {
								view.insertInto(this.getNode(), PageKeys.getCertTreeModel(this.keys4));
							}
						} else {
							PageKeys$CertStoreView view = this.createStoreView(path);
							if (view != null) {
								view.insertInto(this.getNode(), PageKeys.getCertTreeModel(this.keys4));
								PageKeys.getCertTree(this.keys4).scrollPathToVisible(
										new TreePath(view.getNode().getPath()));
							}
						}

						created = true;
					} else {
						PageKeys.showErrorDialogFor(this.keys4, PageKeys.getErrorTitle(), new String[] {
										PageKeys.getCreateCertificateErrorMessage(),
										PageKeys.getPasswordCantBeNullMessage() });
					}
				} else {
					PageKeys.showInfoDialogFor(this.keys4, PageKeys
							.getErrorDoingTitleValue(), new String[] { PageKeys
							.getCreateCertificateErrorMessage() });
				}
			} finally {
				// The stream is closed before the delete below, so the file is no longer open when
				// it is removed.
				if (stream != null) {
					stream.close();
				}

				// no password was given: drop the empty file just created
				if (password == null && file != null) {
					file.delete();
				}
			}
		} catch (IOException e) {
			PageKeys.showErrorDialogFor(this.keys4, PageKeys.getErrorTitle(),
					new String[] {
							PageKeys.getCreateCertificateErrorMessage(),
							PageKeys.getInputOutputErrorMessage(),
							e.getMessage() });
		} catch (NoSuchAlgorithmException e) {
			PageKeys.showErrorDialogFor(this.keys4, PageKeys.getErrorTitle(),
					new String[] {
							PageKeys.getCreateCertificateErrorMessage(),
							e.getMessage() });
		} catch (CertificateException e) {
			PageKeys.showErrorDialogFor(this.keys4, PageKeys.getErrorTitle(),
					new String[] {
							PageKeys.getCreateCertificateErrorMessage(),
							e.getMessage() });
		} catch (KeyStoreException e) {
			PageKeys.showErrorDialogFor(this.keys4, PageKeys.getErrorTitle(),
					new String[] {
							PageKeys.getCreateCertificateErrorMessage(),
							e.getMessage() });
		} catch (NoSuchProviderException e) {
			PageKeys.showErrorDialogFor(this.keys4, PageKeys.getErrorTitle(),
					new String[] {
							PageKeys.getCreateCertificateErrorMessage(),
							e.getMessage() });
		}

		return created;
	}

	// Detaches the button listeners, so a view replaced by a refresh no longer answers them.
	final void detachListeners() {
		PageKeys.getBrowseTrustStoreButton(this.keys4).removeActionListener(this.storeListener);
		PageKeys.getRemoveCertStoreButton(this.keys4)
				.removeActionListener(this.storeListener);
	}

	/**
	 * Listeners are removed before the superclass finaliser runs.
	 */
	public void finalize() throws Throwable {
		detachListeners();
		super.finalize();
	}

	// Reads the ';'-separated store paths, keeps only existing files and saves the list back.
	private String[] getTrusts() {
		String stored = this.prefs.get("trusts", (String) null);
		String[] paths = null;
		if (stored != null) {
			paths = stored.split(";");
		}

		// Example: stored "a;b;" where only a exists saves "a;" and returns ["a"]; split drops the
		// trailing empty piece. If no file exists, "" is saved and null is returned.
		String existing = "";
		int i;
		if (paths != null) {
			for (i = 0; i < paths.length; ++i) {
				if (PageKeys.isExistingFile(paths[i])) {
					existing = existing + paths[i] + ";";
				}
			}
		}

		this.prefs.put("trusts", existing);
		if (!existing.equals("")) {
			return existing.split(";");
		} else {
			return null;
		}
	}

	private void setTrusts(String trusts) {
		this.prefs.put("trusts", trusts);
	}

	/**
	 * Does nothing for a path whose file is missing; duplicates are detected case-insensitively
	 * against the pruned list.
	 */
	private void addTrust(String path) {
		if (PageKeys.isExistingFile(path)) {
			int matches = 0;
			// Read before getTrusts so the append uses the raw stored value.
			String stored = this.prefs.get("trusts", (String) null);
			String[] paths;
			if ((paths = this.getTrusts()) != null) {
				for (int i = 0; i < paths.length; ++i) {
					if (paths[i].equalsIgnoreCase(path)) {
						++matches;
					}
				}
			}

			// Example: stored null with path "b" saves "b", and stored "a" saves "a;b"; when the
			// path is already listed, the raw stored value is written back unchanged.
			if (matches == 0) {
				stored = stored == null ? path : stored + ";" + path;
			}

			this.setTrusts(stored);
		}

	}

	static PageKeys getKeys(PageKeys$certRepView view) {
		return view.keys4;
	}

	/**
	 * Returns true when an existing file was added, or when a new store was created after the user
	 * confirmed; cancelling the chooser returns false.
	 */
	static boolean openStore(PageKeys$certRepView view) {
		boolean opened = false;
		JFileChooser chooser;
		(chooser = new JFileChooser()).setFileSelectionMode(0);
		chooser.setMultiSelectionEnabled(false);
		int result;
		if ((result = chooser.showOpenDialog(view.keys4.rootPanel)) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			String path = null;
			if (selectedFile.toString().length() != 0) {
				path = selectedFile.toString();
			}

			// A name that points to no file leads to the offer to create a new store, and a
			// refusal leaves opened false.
			if (path != null && !new File(path).exists()) {
				if (PageKeys.askConfirmation(view.keys4, new String[] {
								PageKeys.getKeyStoreNotExistMessage1(),
								PageKeys.getKeyStoreNotExistMessage2() })) {
					opened = view.createStore(path);
				}
			} else {
				view.addTrust(path);
				// As in createStore, the new node is scrolled into view only when the tree root
				// had no children.
				if (view.getNode().getRoot().getChildCount() != 0) {
					PageKeys$CertStoreView storeView = view.createStoreView(path);
					if (storeView != null) {
						storeView.insertInto(view.getNode(), PageKeys
								.getCertTreeModel(view.keys4));
					}
				} else {
					PageKeys$CertStoreView storeView = view.createStoreView(path);
					if (storeView != null) {
						storeView.insertInto(view
								.getNode(), PageKeys.getCertTreeModel(view.keys4));
						PageKeys.getCertTree(view.keys4)
								.scrollPathToVisible(new TreePath(storeView.getNode().getPath()));
					}
				}

				opened = true;
			}
		}

		return opened;
	}

	/**
	 * Acts only when the selected node holds a store view; its title is matched against the saved
	 * paths, so it is expected to be the store's path.
	 */
	static void removeSelectedStore(PageKeys$certRepView view) {
		DefaultMutableTreeNode selected;
		if ((selected = (DefaultMutableTreeNode) PageKeys.getCertTree(view.keys4)
				.getLastSelectedPathComponent()) != null
				&& selected.getUserObject() instanceof PageKeys$CertStoreView) {
			String title = ((PageKeys$CertStoreView) selected
					.getUserObject()).getTitle();
			String[] paths = view
					.getTrusts();
			String remaining = "";

			// getTrusts returns null when no stored path exists, leaving nothing to keep.
			if (paths != null) {
				for (int i = 0; i < paths.length; ++i) {
					if (!title.equalsIgnoreCase(paths[i])) {
						remaining = remaining + paths[i] + ";";
					}
				}
			}

			// The rewritten list keeps every other path, with each one followed by ';'. The tree
			// node with the same title is then removed, even if no saved path matched.
			view.setTrusts(remaining);
			view.refreshView(((PageKeys$CertStoreView) selected
					.getUserObject()).getTitle());
		}

	}
}
