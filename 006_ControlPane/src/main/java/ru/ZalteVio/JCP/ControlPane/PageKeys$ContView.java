/*
 * Represents one key container as a node in the key-store tree and runs its user-facing
 * operations. The container is read lazily into a ContRead held in insideCont, using either a
 * supplied password, a saved one or one asked from the user. showContainer then builds child nodes
 * for the exchange and signature keys and their certificates. Copy, delete and password change
 * reach the parent store view through the tree; copy and password change write the read keys back
 * with ContRead.write. A successful read also records the password and marks the node opened, and
 * delete and changePassword rely on that state.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.JCP.KeyStore.OldKeyException;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.reprov.x509.CertificateNameSplitter;

class PageKeys$ContView extends PageKeys$OutViewWithPassword
                                implements PageKeys$IsAbleToCopy, PageKeys$IsAbleToDelete,
                                            PageKeys$IsAbleToExpand {

	/**
	 * Null until a read succeeds; once it is set, later operations reuse it and do not ask for the
	 * password again.
	 */
	PageKeys$ContView$ContRead insideCont = null;
	final PageKeys pageKeys;

	PageKeys$ContView(PageKeys pageKeys, String name){
	    super(pageKeys,
                        name,
                        PageKeys.CONTAINER_ICON, PageKeys.CONT_NOT_OPEN);
	    this.pageKeys = pageKeys;
	}

        /**
         * Assumes the parent tree node's user object is the store view; the cast fails otherwise.
         */
        protected PageKeys$StoreView getParentStore(){
            return (PageKeys$StoreView)((DefaultMutableTreeNode)getTreeNode().getParent()).getUserObject();
        }

	/**
	 * dialogDemand only controls whether the tree scrolls to the first new child afterwards.
	 */
	void showContainer(boolean dialogDemand){
	    boolean property = true;
	    if (insideCont == null)
		property = readContainer();
	    if (property) {
		PageKeys$KeyView stx = null;
		PageKeys$CerView stxCer = null;
		X509Certificate certStx[] = null;

		// Exchange key branch: a group node holding the key leaf and, when certificates exist, a
		// certificate leaf.
		if (insideCont.getExchangeKey() != null) {
		    stx = new PageKeys$KeyView(pageKeys, PageKeys.KEY, this, 1);
		    if (!insideCont.getExchangeChain().isEmpty())
			certStx = (X509Certificate []) insideCont.getExchangeChain().
				toArray(new X509Certificate[insideCont.getExchangeChain().size()]);
		    if (certStx != null && certStx.length > 0) {
			// The label comes from the subject CN of the first certificate. With two certificates
			// and CN "Test" it reads "CN=Test (" + CHAIN + ")"; with one it reads "CN=Test";
			// without a CN the generic CERTS or CERT text is used.
			String cn = CertificateNameSplitter.getCN(
			    certStx[0].getSubjectX500Principal().getEncoded());
			String desc = null;
			if (certStx.length > 1) {
			    if (cn != null && cn.length() > 0)
				desc = "CN=" + cn + " (" + PageKeys.CHAIN + ")";
			    else
				desc = PageKeys.CERTS;
			} else {
			    if (cn != null && cn.length() > 0)
				desc = "CN=" + cn;
			    else
				desc = PageKeys.CERT;
			}
			stxCer = new PageKeys$CerView(pageKeys, desc, certStx, this);
		    }
		    PageKeys$KeyNodeView stxNode =
			new PageKeys$KeyNodeView(pageKeys, PageKeys.KEY_EXCH_NODE, stx, stxCer);
		    stxNode.createLeaf(getTreeNode(), pageKeys.topModel);
		    stx.createLeaf(stxNode.getTreeNode(), pageKeys.topModel);
		    if (stxCer != null)
			stxCer.createLeaf(stxNode.getTreeNode(), pageKeys.topModel);
		}

		PageKeys$KeyView keyx = null;
		PageKeys$CerView keyxCer = null;
		X509Certificate certKeyx[] = null;
		// Built the same way as the exchange branch, using part number 2 and the signature node
		// title.
		if (insideCont.getSignatureKey() != null){
		    keyx = new PageKeys$KeyView(pageKeys, PageKeys.KEY, this, 2);
		    if (!insideCont.getSignatureChain().isEmpty())
			certKeyx = (X509Certificate []) insideCont.getSignatureChain().
				toArray(new X509Certificate[insideCont.getSignatureChain().
                                                size()]);
		    if (certKeyx != null && certKeyx.length > 0) {
			String cn = CertificateNameSplitter.getCN(
			    certKeyx[0].getSubjectX500Principal().getEncoded());
			String desc = null;
			if (certKeyx.length > 1) {
			    if (cn != null && cn.length() > 0)
				desc = "CN=" + cn + " (" + PageKeys.CHAIN + ")";
			    else
				desc = PageKeys.CERTS;
			} else {
			    if (cn != null && cn.length() > 0)
				desc = "CN=" + cn;
			    else
				desc = PageKeys.CERT;
			}
			keyxCer = new PageKeys$CerView(pageKeys, desc, certKeyx, this);
		    }
		    PageKeys$KeyNodeView keyxNode =
			new PageKeys$KeyNodeView(pageKeys, PageKeys.KEY_SIG_NODE, keyx, keyxCer);
		    keyxNode.createLeaf(getTreeNode(), pageKeys.topModel);
		    keyx.createLeaf(keyxNode.getTreeNode(), pageKeys.topModel);
		    if (keyxCer != null)
			keyxCer.createLeaf(keyxNode.getTreeNode(), pageKeys.topModel);
		}

		// Scrolls only when at least one child node exists and the container has been read.
		if (dialogDemand
		     && pageKeys.topModel.getChildCount(getTreeNode()) > 0
		     && hasBeenRead()){
		    pageKeys.containerTree.scrollPathToVisible(new TreePath(((DefaultMutableTreeNode)pageKeys.topModel.
			getChild(getTreeNode(), 0)).getPath()));
		}
	    }
	}

	final boolean readContainer() {
	    return readContainer(false, null);
	}

	
	/**
	 * ignoreSavedPasswd forces a read with oldPassword, as changePassword needs. Otherwise a saved
	 * password is tried first, and the user is asked when none exists or it fails. insideCont is
	 * replaced only after a successful read, so a failed attempt leaves the previous state
	 * untouched. A cancelled dialog returns false with no message.
	 */
	private boolean readContainer(boolean ignoreSavedPasswd,
				      char[] oldPassword) {
	    boolean rc = false;
	    
	    try {
		PageKeys$ContView$ContRead tempCont = new PageKeys$ContView$ContRead(this);

		String containerName = getName();
		if (ignoreSavedPasswd) {
		    tempCont.read(oldPassword);

		    setPassword(oldPassword);
		    setOpened(true);
		    insideCont = tempCont;
		    rc = true;
		} else {
		    // Any failure with the saved password deletes it and falls through to the prompt
		    // below, so a stale saved password is not tried again.
		    if (getParentStore().isSavedPasswdExist(containerName)){
			try{
			    String chars = getParentStore().getSavedPasswd(containerName);
			    tempCont.read(chars == null ? null : chars.toCharArray());

			    setPassword(chars == null ? null : chars.toCharArray());
			    setOpened(true);
			    insideCont = tempCont;
			    rc = true;
			}
			catch (Exception eexc) {
			    rc = false;
			    getParentStore().deleteSavedPasswd(containerName);
			}
		    }
		    // Also reached when no saved password exists for this container.
		    if (!rc) {
			InputPassword$InputPasswordAnswer inpPass =
			    pageKeys.getInpPass().startQuestion(
                                PageKeys.ENTER_KEY_PASS,
                                getParentStore().getName(),
                                true, getName());
			char[] chars = inpPass.password;
			if (inpPass.pressedOk) {
			    tempCont.read(chars);

			    setPassword(chars);
			    setOpened(true);
			    insideCont = tempCont;
			    rc = true;
			}
		    }
		}
	    }  catch (KeyStoreException eOne) {
		    rc = false;
		    // When isTokenException returns true, the generic cannot-read message is skipped.
		    if (!pageKeys.isTokenException(eOne, PageKeys.CANT_READ_CONTAINER))
			pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
                                new String[]{PageKeys.CANT_READ_CONTAINER,
                                    eOne.getMessage()});
	    } catch (NoSuchAlgorithmException eOne) {
		rc = false;
		pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
                    new String[]{PageKeys.CANT_READ_CONTAINER,
                        eOne.getMessage()});
	    } catch (OldKeyException eOne) {
		rc = false;
		// Old keys get the dedicated OLD_KEY text instead of the exception message.
		pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
                    new String[]{PageKeys.CANT_READ_CONTAINER, PageKeys.OLD_KEY});
	    } catch (UnrecoverableKeyException eOne) {
		rc = false;
		if (!pageKeys.isTokenException(eOne, PageKeys.CANT_READ_CONTAINER))
		    pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                        new String[]{PageKeys.CANT_READ_CONTAINER,
                            eOne.getMessage()});
	    } catch (ProviderException eOne) {
		rc = false;
		JCPLogger.thrown(eOne);
		pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                    new String[]{PageKeys.CANT_READ_CONTAINER,
                        eOne.getMessage()});
	    }

	    return rc;
	}


    //IsAbleToDelete
        @Override
	public boolean delete(){
	    boolean rc = false;

	    // Deleting needs the container password: the one recorded by an earlier read if the node
	    // is opened, otherwise one asked from the user. The success message appears only when
	    // deleteAlias returns true.
	    switch(pageKeys.showDeleteQuestion(new String[]{PageKeys.REMOVE_CONT,
                        new StringBuffer(getName()).append("?").toString()})){
		case JOptionPane.YES_OPTION:
		    if (isOpened())
			rc = getParentStore().deleteAlias(getTreeNode(),
			    getPassword());
		    else {
			InputPassword$InputPasswordAnswer inpPass =
			    pageKeys.getInpPass().startQuestion(PageKeys.ENTER_KEY_PASS,
                                    getParentStore().getName(), true,
                                    getName());
			if (inpPass.pressedOk)
			    rc = getParentStore().deleteAlias (getTreeNode(),
				inpPass.password);
		    }
		    if (rc)
			pageKeys.showSomeOKMessage(PageKeys.DONE_MESSAGE, 
                                new String[]{PageKeys.CONT_REMOVE_OK});
		    break;
		case JOptionPane.NO_OPTION:
		default:
		    break;
	    }
	    return rc;
	}
    //end IsAbleToDelete
    //IsAbleToExpand
        @Override
	public boolean expand() {
            // Reads and shows the container only the first time. It returns true even when reading
            // fails or is cancelled.
            if (!hasBeenRead()) {
                showContainer(true);
            }
            return true;
        }
    //end IsAbleToExpand

	
        @Override
	boolean changePassword(){
	    boolean rc = false;

	    PageKeys$StoreView currentStore = getParentStore();
	    // An unread container needs its current password first. The container is read with it,
	    // ignoring any saved password, and the new password is written only if that read succeeds.
	    // A container already read reuses the password stored by that read.
	    if (insideCont == null) {
		ChangePassword$ChangePasswordAnswer inpPassword = pageKeys.getChangePass().
		    startQuestion(PageKeys.ENTER_CURRENT_KEY_PASS, 
                            PageKeys.ENTER_NEW_PASS, currentStore.getName(), 
                            true, getName());
		if (inpPassword.pressedOk) {
		    rc = readContainer(true, inpPassword.oldpassword);
		    rc = rc ? writePassword(inpPassword.oldpassword,
			inpPassword.newpassword) : rc;
		}
	    } else {
		InputNewPassword$InputNewPasswordAnswer inpPassword = pageKeys.getInpNewPass().
		    startQuestion(PageKeys.ENTER_NEW_PASS, 
                            currentStore.getName(), true,
                            getName());

		if (inpPassword.pressedOk) {
		    rc = writePassword(getPassword(), inpPassword.password);
		}
	    }

	    return rc;
	}


	/**
	 * Writes the read keys back into the parent store under an alias built from the name and the
	 * current password, with overwrite off and force on. Returns true when write reports a
	 * non-zero count.
	 */
	boolean writePassword(char[] currentPassword, char[] newPassword) {
	    PageKeys$StoreView currentStore = getParentStore();

	    boolean usingSoftwareStore = pageKeys.isSoftwareStoreUsed(currentStore);
	    int counter = 0;

	    String fullAliasName;
	    String aliasName = getName();
	    // For the name cont and the password 123 the alias is cont::::123; a null or empty
	    // password leaves the bare name.
	    if (currentPassword != null && currentPassword.length > 0)
		fullAliasName = aliasName + "::::" +
			String.copyValueOf(currentPassword);
	    else
		fullAliasName = aliasName;
	    counter = insideCont.write(getParentStore(),
		fullAliasName, newPassword, false, true, false);

	    // For any store other than the software one, after a change the store node is removed,
	    // rebuilt from the provider and scrolled into view, so the tree reloads that store.
	    if (!usingSoftwareStore && counter != 0) {
		String storeName = currentStore.getName();

		DefaultMutableTreeNode parent =
		    (DefaultMutableTreeNode)currentStore.getTreeNode().getParent();

		currentStore.deleteLeaf(currentStore.getTreeNode(), pageKeys.topModel);

		try {
		    PageKeys$StoreView store = new PageKeys$StoreView(
			pageKeys, storeName, pageKeys.getProvider());
		    store.createLeaf(parent, pageKeys.topModel);

		    pageKeys.containerTree.scrollPathToVisible(new TreePath(
			store.getTreeNode().getPath()));
		} catch (NoSuchProviderException eOne) {
		    pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
                        new String[]{PageKeys.CANT_OPEN_STORE_MESSAGE, 
                            eOne.getMessage()});
		} catch (KeyStoreException eOne) {
		    if (!pageKeys.isTokenException(eOne, PageKeys.CANT_OPEN_STORE_MESSAGE))
		    pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
                            new String[]{PageKeys.CANT_OPEN_STORE_MESSAGE,
                                eOne.getMessage()});
		}
	    }
	    
	    if (counter != 0)
		pageKeys.showSomeOKMessage(PageKeys.DONE_MESSAGE, new String[]{PageKeys.CHANGE_PASS_OK});
	    return (counter != 0) ? true : false;
	}


    //IsAbleToCopy
        @Override
        public boolean copy(){
            boolean rc = true;
            int counter = 0;

            // The keys must be read before their exportability can be checked; a failed or
            // cancelled read stops the copy.
            if (insideCont == null)
                rc = readContainer();

            if (!rc) {
                return false;
            }

            Key stxKey = insideCont.getExchangeKey();
            Key keyxKey = insideCont.getSignatureKey();

            // with no keys at all, nothing can be exported
            boolean warnAllExportable = true;
            boolean warnMixedExportable = false;
            // Each key is cast to InternalGostPrivateKey to read its exportable flag. When both
            // keys are present, two non-exportable keys block the copy and exactly one exportable
            // key only warns. A single key blocks the copy when it is non-exportable.
            if (stxKey != null) {
                boolean exportable_stx =
		    ((PrivateKeyInterface)((InternalGostPrivateKey)stxKey).
                            getSpec()).isExportable();

                if (keyxKey != null) {
                    boolean exportable_keyx =
                            ((PrivateKeyInterface)((InternalGostPrivateKey)keyxKey).getSpec()).
                                                                isExportable();
                    warnAllExportable = !exportable_keyx && !exportable_stx;
                    warnMixedExportable = (exportable_keyx && !exportable_stx) ||
			(!exportable_keyx && exportable_stx);
                } else {
                    warnAllExportable = !exportable_stx;
                }
            }
            else if (keyxKey != null) {
                boolean exportable_keyx =
                    ((PrivateKeyInterface)((InternalGostPrivateKey)keyxKey).getSpec()).
							isExportable();
                warnAllExportable = !exportable_keyx;
            }
            if (warnAllExportable) {
                pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
                            new String[]{PageKeys.CONT_NON_EXPORTABLE});
		return false;
            } else if (warnMixedExportable) {
                pageKeys.showSomeInfoMessage (PageKeys.COPYING, new String[]{PageKeys.CONT_CONTAIN_NON_EXPORTABLE});
            }

            StoreChooser$StoreChooserAnswer inpStoreView = 
                    pageKeys.getStoreChooser(). startQuestion(PageKeys.CHOICE_CONTAINER_STORE, 
                    pageKeys.getTop().getAllStores());
		
            // A cancelled chooser leaves counter at 0, so false is returned with no message.
            if (inpStoreView.pressedOk) {
                PageKeys$StoreView tempStoreView = (PageKeys$StoreView) inpStoreView.storeView;
                if (tempStoreView != null) {
		
                    InputSomeString getNewKeyName = pageKeys.getInputString();
                    String aliasName = getNewKeyName.startQuestion(
			PageKeys.ENTER_NEW_CONT_NAME, getNameForCopy());
		
                    // Returns on cancel before the entered name is used.
                    if (getNewKeyName.ifCancel())
                        return false;

                    if (aliasName.equalsIgnoreCase("")) {
                        pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                new String[]{PageKeys.KEY_NO_ALIAS});
                    }
                    else {
                        // Copies with no password, with overwrite and addExt on and force off. The
                        // returned count picks the message: 1 shows KEYEXCH_COPY_OK, 2 shows
                        // KEYSIGN_COPY_OK and 3 shows CONT_COPY_OK. Any other non-zero count
                        // returns true without a message.
                        counter = insideCont.write(tempStoreView,
                            aliasName, null, true, false, true);
			if (counter == 1) {
			    pageKeys.showSomeOKMessage(PageKeys.DONE_MESSAGE, 
                                    new String[]{PageKeys.KEYEXCH_COPY_OK});
			} else if (counter == 2) { 
			    pageKeys.showSomeOKMessage(PageKeys.DONE_MESSAGE, 
                                    new String[]{PageKeys.KEYSIGN_COPY_OK});
			} else if (counter == 3) {
			    pageKeys.showSomeOKMessage(PageKeys.DONE_MESSAGE, 
                                    new String[]{PageKeys.CONT_COPY_OK});
			}
                    }
                }
                else {
                    pageKeys.showSomeInfoMessage(PageKeys.CANT_DO_MESSAGE,
                            new String[]{PageKeys.STORE_NOT_CHOOSE});
                }
            }
            // Returns true only when write reported a non-zero count.
            return (counter != 0) ? true : false;
        }
    //end IsAbleToCopy

}
