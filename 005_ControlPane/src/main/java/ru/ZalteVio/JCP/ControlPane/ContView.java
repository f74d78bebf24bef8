/*
 * Tree node for one key container in the control pane: reading it, showing its key and certificate
 * leaves, and deleting, copying or re-passwording it. Each action that needs the contents first
 * calls readContainer while insideCont is still null. readContainer asks for the password and
 * loads a ContRead; only on success does it store the password, mark the node opened and keep the
 * loaded ContRead. The parent tree node carries the StoreView through which deleting, writing and
 * rebuilding the store go.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.KeyStore.OldKeyException;

class ContView extends PageKeys.OutViewWithPassword
								implements
									PageKeys.IsAbleToCopy,
									PageKeys.IsAbleToDelete,
									PageKeys.IsAbleToExpand {
	/**
	 * Null until a read succeeds; once set, the keys and chains are loaded and no further password
	 * prompt is needed.
	 */
	ContRead insideCont;
	final PageKeys keys;

	ContView(PageKeys keys, String name) {
		super(keys, name, PageKeys.CONTAINER_ICON, PageKeys.CONT_NOT_OPEN);
		insideCont = null;
		this.keys = keys;
	}

	protected PageKeys.StoreView getParentStore() {
		// Assumes the container node sits directly under a store node whose user object is a
		// StoreView.
		return (PageKeys.StoreView) (((DefaultMutableTreeNode) getTreeNode()
				.getParent()).getUserObject());
	}

	void showContainer(boolean inpPass) {
		boolean isOk = true;
		if (insideCont == null)
			isOk = readContainer();
		if (isOk) // Ok Pressed + no Exc. when readContainer()
		{
			int numOfKeys = 0;
			X509Certificate[] cers;
			if (insideCont.getExchangeKey() != null)
				numOfKeys++;
			if (insideCont.getSignatureKey() != null)
				numOfKeys++;
			// Only one chain is shown: the exchange chain when it has certificates, otherwise the
			// signature chain. For example, an empty exchange chain and a two-certificate
			// signature chain give a CerView labelled CERTS holding those two.
			if (!insideCont.getExchangeChain().isEmpty())
				cers = (X509Certificate[]) insideCont
						.getExchangeChain()
						.toArray(
								new X509Certificate[insideCont.getExchangeChain()
										.size()]);
			else
				cers = (X509Certificate[]) insideCont
						.getSignatureChain()
						.toArray(
								new X509Certificate[insideCont
										.getSignatureChain().size()]);
			// A single KeyView leaf stands for both keys and is added when at least one of them is
			// present.
			if (numOfKeys > 0)
				new PageKeys.KeyView(keys, PageKeys.KEY, this)
						.createLeaf(getTreeNode(), keys.topModel);
			if (cers.length > 0) {
				if (cers.length > 1)
					new PageKeys.CerView(keys, PageKeys.CERTS, cers, this)
							.createLeaf(getTreeNode(), keys.topModel);
				else
					new PageKeys.CerView(keys, PageKeys.CERT, cers, this)
							.createLeaf(getTreeNode(), keys.topModel);
			}
			// Scrolls to the first child only for a call that asked for password input and whose
			// read succeeded.
			if (inpPass
					&& keys.topModel.getChildCount(getTreeNode()) > 0
					&& hasBeenRead()) { // hasBeenRead():
										// Ok Pressed + no Exc. when
										// readContainer()
				keys.containerTree.scrollPathToVisible(new TreePath(
						((DefaultMutableTreeNode) keys.topModel.getChild(
								getTreeNode(), 0)).getPath()));
			}
		}
	}

	InputPassword.InputPasswordAnswer getPassword(boolean inpNewPass) {
		// A prompt appears only when requested and the container is not yet opened; otherwise the
		// stored password comes back with pressedOk set, so callers handle both cases alike.
		if (inpNewPass) {
			if (!isOpened())
				return keys.getInpPass().startQuestion(
						PageKeys.ENTER_KEY_PASS, inpNewPass);
			else
				return new InputPassword.InputPasswordAnswer(true, getPassword());
		} else
			return new InputPassword.InputPasswordAnswer(true, getPassword());
	}

	final boolean readContainer() {
		boolean isOk = false;
		try {
			InputPassword.InputPasswordAnswer ipa = getPassword(true);
			char[] pass = ipa.password;
			if (ipa.pressedOk) {
				// Reading into a temporary object leaves insideCont null if read throws, so the
				// next action prompts again.
				ContRead tempCont = new ContRead(this);
				tempCont.read(pass);

				// The password and opened state are saved only after read returns, which means at
				// least one key was recovered.
				setPassword(pass);
				setOpened(true);

				insideCont = tempCont;
				isOk = true;
			}
		} catch (KeyStoreException kstre) {
			isOk = false;
			// isTokenException gets the first chance to report; the generic dialog appears only
			// when it returns false.
			if (!keys.isTokenException(kstre, PageKeys.CANT_READ_CONTAINER))
				keys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
						new String[] { PageKeys.CANT_READ_CONTAINER,
								kstre.getMessage() });
		} catch (NoSuchAlgorithmException nsae) {
			isOk = false;
			keys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
					new String[] { PageKeys.CANT_READ_CONTAINER,
							nsae.getMessage() });
		}
		catch(OldKeyException oke)
		{
			// Old keys get a fixed message instead of the exception text.
			isOk = false;
			keys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[] {
						PageKeys.CANT_READ_CONTAINER, PageKeys.OLD_KEY });
		}
		catch (UnrecoverableKeyException uke) {
			isOk = false;
			if (!keys.isTokenException(uke, PageKeys.CANT_READ_CONTAINER))
				keys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
						new String[] { PageKeys.CANT_READ_CONTAINER,
								uke.getMessage() });
		}
		return isOk;
	}

	/**
	 * Implement of interface <code>PageKeys.IsAbleToDelete</code>
	 */
	@Override
	public boolean delete() {
		boolean isCanDelete = false;
		// Only a Yes answer goes on to the password and deletion; any other choice returns false.
		switch (keys.showDeleteQuestion(new String[] {
				PageKeys.REMOVE_CONT,
				new StringBuffer(getName()).append('?').toString() })) {
		case JOptionPane.YES_OPTION:
			InputPassword.InputPasswordAnswer ipa = getPassword(true);
			char[] pass = ipa.password;
			if (ipa.pressedOk)
				isCanDelete = getParentStore().deleteAlias(getTreeNode(), pass);
			break;
		}
		return isCanDelete;
	}

	/**
	 * Implement of interface <code>PageKeys.IsAbleToExpand</code>
	 */
	@Override
	public boolean expand() {
		// The first expansion reads the container; later ones just allow the expansion.
		if (!hasBeenRead())
			showContainer(true);
		return true;
	}

	@Override
	boolean changePassword() {
		boolean isOk = false;

		// The store counts as PKCS#11 unless the provider type and store name match a listed pair:
		// type 0 with HDImageStore or FloppyStore, or type 1 with HDIMAGE or REGISTRY. Any other
		// type keeps true.
		boolean isPKCS11 = true;
		PageKeys.StoreView sw = getParentStore();
		switch (PageKeys.PROVIDER_TYPE) {
		case 0:
			if (sw.getName().equalsIgnoreCase("HDImageStore")
					|| sw.getName().equalsIgnoreCase("FloppyStore"))
				isPKCS11 = false;
			break;
		case 1:
			if (sw.getName().equalsIgnoreCase("HDIMAGE")
					|| sw.getName().equalsIgnoreCase("REGISTRY"))
				isPKCS11 = false;
			break;
		}

		isOk = true;
		if (insideCont == null)
			isOk = readContainer();
		if (isOk) {
			StringBuffer contName = new StringBuffer(getName());
			InputPassword.InputPasswordAnswer ipa;
			InputNewPassword inpNewPass;
			char[] pass;
			// For PKCS#11 stores the current password is asked again, and the target name becomes
			// the container name, four colons and that password; cont1 with 1234 gives
			// cont1::::1234. An empty password adds only the colons.
			if (isPKCS11) {
				ipa = keys.getInpPass()
						.startQuestion(PageKeys.ENTER_KEY_PASS, true);
				if (!ipa.pressedOk)
					return false;
				pass = ipa.password;
				contName.append("::::");
				if (pass != null && pass.length > 0)
					contName.append(String.copyValueOf(pass));
			} else {
				// For other stores the stored password is appended in the same way only when both
				// keys are present; otherwise the plain name is used.
				if (insideCont.exchangeKey != null
						&& insideCont.signatureKey != null) {
					pass = getPassword();
					contName.append("::::");
					if (pass != null && pass.length > 0)
						contName.append(String.copyValueOf(pass));
				}
			}
			inpNewPass = keys.getInpNewPass();
			pass = inpNewPass.startQuestion(PageKeys.ENTER_NEW_PASS, true);
			if (!inpNewPass.ifCancel()) {
				isOk = insideCont.write(getParentStore(), contName.toString(),
						pass, false);
				// The store node is removed and rebuilt from the store name under the same root,
				// then scrolled into view; an error while reopening shows a dialog but leaves isOk
				// as the write set it.
				if (isPKCS11) {
					contName = new StringBuffer(sw.getName());
					DefaultMutableTreeNode root = (DefaultMutableTreeNode) sw
							.getTreeNode().getParent();
					sw.deleteLeaf(sw.getTreeNode(), keys.topModel);
					try {
						sw = new PageKeys.StoreView(keys,
								contName.toString());
						sw.createLeaf(root, keys.topModel);
						keys.containerTree.scrollPathToVisible(new TreePath(sw
								.getTreeNode().getPath()));
					} catch (NoSuchProviderException nspe) {
						keys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
								new String[] { PageKeys.CANT_OPEN_STORE_MESSAGE,
										nspe.getMessage() });
					} catch (KeyStoreException kste) {
						if (!keys.isTokenException(kste,
								PageKeys.CANT_OPEN_STORE_MESSAGE))
							keys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
									new String[] {
											PageKeys.CANT_OPEN_STORE_MESSAGE,
											kste.getMessage() });
					}
				}
				if (isOk)
					keys.showSomeOKMessage(PageKeys.DONE_MESSAGE,
							new String[] { PageKeys.CHANGE_PASS_OK });
			}
			// Once the container was read, true is returned whatever the write gave; the write
			// result only decides whether the success dialog appears.
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Implement of interface <code>PageKeys.IsAbleToCopy</code>
	 */
	@Override
	public boolean copy() {
		boolean isOk = false;
		boolean isRead = true;
		// A failed or cancelled read returns false before the store chooser opens.
		if (insideCont == null)
			isRead = readContainer();
		if (isRead) {
			StoreChooser chooser = new StoreChooser(keys.getTop().getAllStores(),
					keys.pFrame);
			chooser.pack();
			chooser.show();
			PageKeys.StoreView choosedStore = (PageKeys.StoreView) chooser
					.getChoosedStore();
			if (choosedStore != null) {
				String newName = keys.getInputString().startQuestion(
						PageKeys.ENTER_NEW_CONT_NAME, getName());
				if (newName == null) {
					keys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
							new String[] { PageKeys.WRONG_NAME });
				} else {
					InputNewPassword inpNewPass = keys.getInpNewPass();
					char[] pass = inpNewPass.startQuestion(
							PageKeys.ENTER_PASS, true);
					// A cancelled password dialog leaves isOk false; copies pass deleteInput true,
					// while changePassword passes false.
					if (!inpNewPass.ifCancel())
						isOk = insideCont.write(choosedStore, newName, pass, true);
					if (isOk)
                    	keys.showSomeOKMessage(PageKeys.DONE_MESSAGE,
							new String[] { PageKeys.CONT_COPY_OK });
				}
			} else {
				// With no store chosen, an info message appears only when isClose reports false.
				if (!chooser.isClose())
					keys.showSomeInfoMessage(PageKeys.CANT_DO_MESSAGE,
							new String[] { PageKeys.STORE_NOT_CHOOSE });
			}
		}
		return isOk;
	}
}
