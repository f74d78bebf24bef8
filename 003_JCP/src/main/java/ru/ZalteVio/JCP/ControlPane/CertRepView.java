/*
 * Shows the user's certificate store files as child nodes of one tree branch, and keeps their
 * paths under the "trusts" preference key. Stores reach the tree in two ways: showStores reopens
 * every saved path, and the browse button opens or creates one file. Both paths go through
 * readLeaf and then CertStoreView.createLeaf. Removing a store deletes its path from preferences
 * first and then its node. One listener instance serves both shared buttons and is detached again
 * in finalize.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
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

class CertRepView extends OutView {
    /**
     * The preference node is looked up by the CertStoreView class, so the path list lives under
     * that class's node.
     */
    private JCPPref node = JCPPref.getUser(CertStoreView.class);
    /**
     * A single instance is kept so that finalize can remove the exact listener the constructor
     * added.
     */
    private CertRepView.CertRepViewStoreActionListener insideAL = new CertRepView.CertRepViewStoreActionListener(this);
    final PageKeys pageKeys;

    CertRepView(PageKeys pageKeys1) {
        super(pageKeys1, PageKeys.TOP_CS_NAME, PageKeys.CS_ICON, PageKeys.STORES_NOT_CHOOSE);
        this.pageKeys = pageKeys1;
        pageKeys1.browseTrustStoreButton.addActionListener(this.insideAL);
        pageKeys1.removeButton.addActionListener(this.insideAL);
    }

    /**
     * Returns null when the store cannot be opened, after telling the user why. A
     * KeyStoreException goes to isTokenException first, and the generic message is shown only when
     * that call returns false.
     */
    private CertStoreView readLeaf(String nextNameStore) {
        CertStoreView certStoreView = null;

        try {
            certStoreView = new CertStoreView(this.pageKeys, nextNameStore);
        } catch (NoSuchProviderException e) {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_OPEN_STORE_MESSAGE, e.getMessage()});
        } catch (KeyStoreException e) {
            if(!this.pageKeys.isTokenException(e, PageKeys.CANT_OPEN_STORE_MESSAGE)) {
                this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_OPEN_STORE_MESSAGE, e.getMessage()});
            }
        }

        return certStoreView;
    }

    void showStores() {
        // Holds the last store that opened, so the tree scrolls to the newest added node.
        CertStoreView leaf = null;
        if(this.getTreeNode() != null) {
            String[] names = this.getFromPreferences();
            if(names != null) {
                for(int i = 0; i < names.length; ++i) {
                    CertStoreView nextLeaf = this.readLeaf(names[i]);
                    if(nextLeaf != null) {
                        nextLeaf.createLeaf(this.getTreeNode(), this.pageKeys.certtopModel);
                        leaf = nextLeaf;
                    }
                }
            }
        }

        // When no saved store opened, a placeholder DefaultView node is built under the wrong-leaf
        // name, but only if the view has been read and such a name exists.
        if(leaf == null && this.hasBeenRead() && this.getWrongLeafName() != null) {
            this.wrongLeaf = new DefaultMutableTreeNode(new DefaultView(this.pageKeys, this.getWrongLeafName()));
        }

        if(leaf != null) {
            this.pageKeys.certTree.scrollPathToVisible(new TreePath(leaf.getTreeNode().getPath()));
        }
    }

    CertStoreView[] getAllStores() {
        // Every child is cast to CertStoreView, so this relies on the branch holding only store
        // nodes.
        CertStoreView[] stores = new CertStoreView[this.getTreeNode().getChildCount()];

        for(int i = 0; i < stores.length; ++i) {
            stores[i] = (CertStoreView)((DefaultMutableTreeNode)this.getTreeNode().getChildAt(i)).getUserObject();
        }

        return stores;
    }

    final void onRemoveButton() {
        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)this.pageKeys.certTree.getLastSelectedPathComponent();
        // Only a selected store node is acted on. Other selections, or no selection, leave
        // everything unchanged.
        if(currentNode != null && currentNode.getUserObject() instanceof CertStoreView) {
            this.delFromPreferences(((CertStoreView)currentNode.getUserObject()).getName());
            this.deleteOffspring(((CertStoreView)currentNode.getUserObject()).getName());
        }

    }

    void deleteOffspring(String stringNode) {
        OutView leaf = null;

        // Every child is scanned without stopping, so with duplicate names the last match is the
        // one deleted.
        for(int i = 0; i < this.getTreeNode().getChildCount(); ++i) {
            if(((OutView)((DefaultMutableTreeNode)this.getTreeNode().getChildAt(i)).getUserObject()).getName().equals(stringNode)) {
                leaf = (OutView)((DefaultMutableTreeNode)this.getTreeNode().getChildAt(i)).getUserObject();
            }
        }

        // Nothing is removed when the name is null or no child has that name.
        if(stringNode != null && leaf != null) {
            leaf.deleteLeaf(this.getTreeNode(), this.pageKeys.certtopModel);
        }
    }

    final boolean onBrowsTrustStoreButton() {
        boolean acceptFlag = false;
        JFileChooser openStoreDlg = new JFileChooser();
        // Mode 0 is JFileChooser.FILES_ONLY, and the return value 0 below is APPROVE_OPTION.
        openStoreDlg.setFileSelectionMode(0);
        openStoreDlg.setMultiSelectionEnabled(false);
        if(openStoreDlg.showDialog(this.pageKeys.page, PageKeys.resource.getString("open")) == 0) {
            File chosenStore = openStoreDlg.getSelectedFile();
            String fileName = null;
            // An empty path is passed on as null rather than "".
            if(chosenStore.toString().length() != 0) {
                fileName = chosenStore.toString();
            }

            acceptFlag = this.setBrowseTrustStoreAndStore(fileName);
        }

        return acceptFlag;
    }

    private boolean setBrowseTrustStoreAndStore(String nameTrustStore) {
        boolean resultFlag = false;
        // A named file that does not exist leads to an offer to create it. Any other case, null
        // included, tries to open the path as an existing store.
        if(nameTrustStore != null && !(new File(nameTrustStore)).exists()) {
            if(this.pageKeys.showCreateStoreMessage(new String[]{PageKeys.KEY_STORE_NOT_EXIST1, PageKeys.KEY_STORE_NOT_EXIST2})) {
                resultFlag = this.createEmptyCerStore(nameTrustStore);
            }
        } else {
            CertStoreView certStoreView = this.readLeaf(nameTrustStore);
            if(certStoreView == null) {
                // The path is saved only after the store has opened, so a file that cannot be read
                // never enters the preference list.
                return false;
            }
            this.addToPreferences(nameTrustStore);
            // The child count of the root is taken before the new leaf is added. The tree scrolls
            // to the new store only when the root had no children.
            if(this.getTreeNode().getRoot().getChildCount() == 0) {
                certStoreView.createLeaf(this.getTreeNode(), this.pageKeys.certtopModel);
                this.pageKeys.certTree.scrollPathToVisible(new TreePath(certStoreView.getTreeNode().getPath()));
            } else {
                certStoreView.createLeaf(this.getTreeNode(), this.pageKeys.certtopModel);
            }

            resultFlag = true;
        }

        return resultFlag;
    }

    private boolean createEmptyCerStore(String nameStore) {
        boolean resultFlag = false;
        KeyStore certStore = null;

        try {
            // Getting the JCP "CertStore" instance and loading it with null stream and password
            // runs before any file exists. A missing provider or type fails here without creating
            // a file.
            certStore = KeyStore.getInstance("CertStore", "JCP");
            certStore.load(null, null);
            File newStore = new File(nameStore);
            // createNewFile returns false when the file already exists, and that case is reported
            // instead of overwriting the file.
            if(newStore.createNewFile()) {
                // The path is saved before the store is opened and attached. That mirrors the
                // order for existing files, except the save happens before the open.
                this.addToPreferences(nameStore);
                if(this.getTreeNode().getRoot().getChildCount() == 0) {
                    CertStoreView certStoreView = this.readLeaf(nameStore);
                    certStoreView.createLeaf(this.getTreeNode(), this.pageKeys.certtopModel);
                    this.pageKeys.certTree.scrollPathToVisible(new TreePath(certStoreView.getTreeNode().getPath()));
                } else {
                    this.readLeaf(nameStore).createLeaf(this.getTreeNode(), this.pageKeys.certtopModel);
                }

                resultFlag = true;
            } else {
                this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[]{PageKeys.CANT_CREATE_STORE_ERROR_MESSAGE});
            }
        } catch (IOException e) {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_CREATE_STORE_ERROR_MESSAGE, PageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage()});
        } catch (NoSuchAlgorithmException e) {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_CREATE_STORE_ERROR_MESSAGE, e.getMessage()});
        } catch (CertificateException e) {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_CREATE_STORE_ERROR_MESSAGE, e.getMessage()});
        } catch (KeyStoreException e) {
            if(!this.pageKeys.isTokenException(e, PageKeys.CANT_CREATE_STORE_ERROR_MESSAGE)) {
                this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_CREATE_STORE_ERROR_MESSAGE, e.getMessage()});
            }
        } catch (NoSuchProviderException e) {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_CREATE_STORE_ERROR_MESSAGE, e.getMessage()});
        }

        return resultFlag;
    }

    @Override
    public void finalize() throws Throwable {
        // The buttons belong to PageKeys, which outlives this view, so the listener must be
        // detached or it would keep calling this instance.
        this.pageKeys.browseTrustStoreButton.removeActionListener(this.insideAL);
        this.pageKeys.removeButton.removeActionListener(this.insideAL);
        super.finalize();
    }

    // Store paths are kept in a single preference, separated by ';'
    String[] getFromPreferences() {
        // Reading the key also rewrites it: only entries that pass checkValidFileName are kept,
        // each followed by ';'. For example, "A.str;B.str" with both valid is stored back as
        // "A.str;B.str;", and split drops the trailing empty piece, which yields two names. The
        // method returns null when the key is missing or no entry passes the check.
        String names = this.node.get("trusts", null);
        String[] namesArray = null;
        if(names != null) {
            namesArray = names.split(";");
        }

        String tempNames = "";
        int i;
        if(namesArray != null) {
            for(i = 0; i < namesArray.length; ++i) {
                if(this.pageKeys.checkValidFileName(namesArray[i])) {
                    tempNames = tempNames + namesArray[i] + ";";
                }
            }
        }

        this.node.put("trusts", tempNames);
        names = tempNames;
        if(!tempNames.equals("")) {
            namesArray = names.split(";");
        } else {
            namesArray = null;
        }

        return namesArray;
    }

    void setToPreferences(String namesList) {
        this.node.put("trusts", namesList);
    }

    void addToPreferences(String fileName) {
        if(this.pageKeys.checkValidFileName(fileName)) {
            int counter = 0;
            // The raw value is read before getFromPreferences rewrites the key, and the new path
            // is appended to that earlier string.
            String names = this.node.get("trusts", null);
            String[] namesArray = this.getFromPreferences();
            if(namesArray != null) {
                for(int i = 0; i < namesArray.length; ++i) {
                    // Duplicates are matched without regard to case, so "A.str" and "a.str" count
                    // as the same store.
                    if(namesArray[i].equalsIgnoreCase(fileName)) {
                        ++counter;
                    }
                }
            }

            if(counter == 0) {
                names = names + ";" + fileName;
            }

            this.setToPreferences(names);
        }

    }

    void delFromPreferences(String fileName) {
        String[] arrayNames = this.getFromPreferences();
        String namesList = "";

        // The list is rebuilt with a trailing ';' after each kept name. Every case-insensitive
        // match is dropped.
        for(int i = 0; i < arrayNames.length; ++i) {
            if(!fileName.equalsIgnoreCase(arrayNames[i])) {
                namesList = namesList + arrayNames[i] + ";";
            }
        }

        this.setToPreferences(namesList);
    }

    private class CertRepViewStoreActionListener implements ActionListener {
        CertRepView pointerClass = null;

        CertRepViewStoreActionListener(CertRepView certRepView) {
            this.pointerClass = certRepView;
        }

        public void actionPerformed(ActionEvent e) {
            // The find-store button stays disabled while a click is handled, and the finally block
            // turns it back on even if the handler throws.
            this.pointerClass.pageKeys.activateFindStoreButton(false);

            try {
                // Both buttons share this listener, so the event source picks the action. Events
                // from any other source do nothing.
                if(e.getSource() == this.pointerClass.pageKeys.browseTrustStoreButton) {
                    this.pointerClass.onBrowsTrustStoreButton();
                } else if(e.getSource() == this.pointerClass.pageKeys.removeButton) {
                    this.pointerClass.onRemoveButton();
                }
            } finally {
                this.pointerClass.pageKeys.activateFindStoreButton(true);
            }

        }
    }
}
