/*
 * Tree-node view of a certificate store file opened as a "CertStore" key store from the "JCP"
 * provider. loadStore reads the file into a fresh KeyStore, asking for a password when none is
 * held. loadEntries turns each alias into a child view node in the certificate tree, and expand
 * and wipePassword trigger that load while the default node is still shown. Writes
 * (addCertificate, changePassword, deleteEntry, and imports through PageKeys$CerView) change the
 * in-memory keyStore, rewrite the whole file with writeStore, then adjust the tree nodes.
 * keyStore, fileName and the inherited password are the shared state all of these rely on.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * View of the certificate store.
 */
class PageKeys$CertStoreView extends PageKeys$OutViewWithPassword
        implements PageKeys$IsAbleToExpand {

    /**
     * Load the store from the file, or an empty store if no file name is given.
     *
     * @return <b>true</b> if loaded successfully
     */
    private boolean loadStore(String fileName, char[] password) {
        // Becomes true only after KeyStore.load succeeds from an existing file.
        boolean realloaded = false;
        // passcopy replaces a null caller password with the prompted one so it can be stored after
        // loading.
        char[] passcopy = password;
        try {
            // A new instance is filled first and assigned to keyStore only after loading, so a
            // failed load leaves the previous store and password in place.
            KeyStore newStore = KeyStore.getInstance("CertStore", "JCP");
            // A name that is given but does not point to an existing file skips everything, and
            // the method returns false.
            if ((fileName == null) || (PageKeys.isExistingFile(fileName))) {
                // Local store
                // There exist the fileName.
                if (PageKeys.isExistingFile(fileName)) {
                    // Open the file
                    InputStream in = null;
                    try {
                        in = new FileInputStream(fileName);
                        // Ask for a password if needed.
                        if (passcopy == null) {
                            // The store manager's prompt supplies the password only when the
                            // caller passed none.
                            passcopy = keys.getStoreManager().askPassword(
                                    PageKeys.getEnterStorePasswordMessage(), true);
                        }
                        newStore.load(in, passcopy);
                        realloaded = true;
                    } finally {
                        if (in != null) {
                            // The finally block closes the stream even when load throws; a failing
                            // close is reported like any other I/O error.
                            in.close();
                        }
                    }
                } else {
                    // Without a file, the fresh unloaded instance still replaces keyStore and the
                    // password is recorded, but the method reports false.
                    realloaded = false;
                }
                keyStore = newStore;
                setPassword(passcopy);
            }
        } catch (IOException e) {
            // Every failure shows an error dialog and returns false; because the exceptions come
            // before the assignments, keyStore is left unchanged.
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantOpenStore1Message(),
                                            PageKeys.getInputOutputErrorMessage(),
                                            e.getMessage()});
        } catch (NoSuchAlgorithmException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantOpenStoreMessage(), e.getMessage()});
        } catch (CertificateException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantOpenStoreMessage(), e.getMessage()});
        } catch (KeyStoreException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantOpenStoreMessage(), e.getMessage()});
        } catch (NoSuchProviderException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantOpenStoreMessage(), e.getMessage()});
        }
        return realloaded;
    }

    /**
     * Load user's certificates to the store.
     *
     * @return <b>true</b> is loaded successfully
     */
    private boolean importCertificates() {
        // Reflects only the last certificate export attempted; earlier results are overwritten.
        boolean ok = false;
        // With no password held yet, the store is loaded first, which prompts for one; if that
        // still leaves no password, the error dialog at the end is shown.
        if (getPassword() == null) {
            loadStore(fileName, null);
        }
        if (getPassword() != null) {
            CertificateFactory cf;
            InputStream in;
            JFileChooser chooser = new JFileChooser();
            CertificateFileFilter filter;
            // The filter flag is true only when a chain loader class is available, the same
            // condition that enables .p7b handling below.
            if (PageKeys.getCertChainLoaderClass(keys) != null) {
                filter = new CertificateFileFilter(true);
            } else {
                filter = new CertificateFileFilter(false);
            }
            chooser.setFileFilter(filter);
            FileFilter[] filters = chooser.getChoosableFileFilters();
            // Removes every other choosable filter, including the chooser's default accept-all
            // one, so only the certificate filter is offered.
            for (int i = 0; i < filters.length; i++) {
                if (!filters[i].equals(filter)) {
                    chooser.removeChoosableFileFilter(filters[i]);
                }
            }
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Several files may be picked; they are processed in order, and any exception stops
            // the remaining ones.
            chooser.setMultiSelectionEnabled(true);

            /* File load */
            int res = chooser.showOpenDialog(keys.rootPanel);
            if (res == JFileChooser.APPROVE_OPTION) { // Проверяем - нажата ли кнопка OpenDialog
                File[] files = chooser.getSelectedFiles();

                X509Certificate cert;
                try {
                    for (int i = 0; i < files.length; i++) {
                        // Extension tests ignore case, so "CER" and "Crt" also count as
                        // single-certificate files; files with other extensions are skipped
                        // silently.
                        if ("cer".equalsIgnoreCase(CertificateFileFilter.getExtension(files[i])) ||
                            "crt".equalsIgnoreCase(CertificateFileFilter.getExtension(files[i]))) {
                            in = new FileInputStream(files[i]);
                            cf = CertificateFactory.getInstance("X.509");
                            // Only one certificate is parsed from the file; a result that is not
                            // X.509 raises ClassCastException, which is caught below.
                            cert = (X509Certificate)cf.generateCertificate(in);

                            in.close();
                            PageKeys$CerView certView = new PageKeys$CerView(keys,
                                    files[i].getName(), new X509Certificate[]{cert});
                            // exportTo with a null name prompts for the alias, defaulting to the
                            // file name, and asks before replacing an existing alias.
                            ok = certView.exportTo(this, null, true, null);
                        } else if ("p7b".equalsIgnoreCase(CertificateFileFilter.getExtension(files[i])) &&
                                (PageKeys.getCertChainLoaderClass(keys) != null)) {
                            Method chainLoader = null;
                            // The loader is found by name through reflection: if several public
                            // methods match "loadChain" ignoring case, the last one listed wins,
                            // and with no match the file is skipped without a message.
                            Method[] methods = PageKeys.getCertChainLoaderClass(keys).getMethods();
                            for (int j = 0; j < methods.length; j++) {
                                if ("loadChain".equalsIgnoreCase(methods[j].getName())) {
                                    chainLoader = methods[j];
                                }
                            }
                            if (chainLoader != null) {
                                // The default title is the part of the file name before ".p7b";
                                // for example, "chain.p7b" offers "chain".
                                String title = keys.getTrustManager().askString(
                                        PageKeys.getEnterCertsNameMessage(),
                                        files[i].getName().split(".p7b")[0]);

                                // Invoked as a static method with the absolute path; an exception
                                // inside the loader arrives as InvocationTargetException.
                                Certificate[] chain = (Certificate[])chainLoader.invoke(null,
                                        files[i].getAbsolutePath());
                                // Each chain element becomes its own entry named title plus index:
                                // title "chain" with three certificates gives aliases "chain0",
                                // "chain1" and "chain2".
                                for (int j = 0; j < chain.length; j++) {
                                    PageKeys$CerView certView = new PageKeys$CerView(keys,
                                            title + j, new X509Certificate[]{(X509Certificate)chain[j]});
                                    ok = PageKeys$CerView.exportCertificate(certView, this,
                                            certView.getTitle(), true, true, null);
                                }
                            }
                            // Waits one second after each .p7b file before the next file; an
                            // interruption is reported as an error and ends the loop.
                            Thread.sleep(1000);
                        }
                    }
                } catch (FileNotFoundException e) {
                    PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                            new String[]{PageKeys.getCantReadCertificateMessage(),
                                         PageKeys.getFileNotFoundMessage()});
                } catch (IOException e) {
                    PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                            new String[]{PageKeys.getCantReadCertificateMessage(),
                                         PageKeys.getInputOutputErrorMessage(),
                                         e.getMessage()});
                } catch (CertificateException e) {
                    PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                            new String[]{PageKeys.getCantReadCertificateMessage(),
                                         PageKeys.getWrongFormatMessage(),
                                         e.getMessage()});
                } catch (ClassCastException e) {
                    PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                            new String[]{PageKeys.getCantReadCertificateMessage(),
                                         PageKeys.getNotX509Message()});
                } catch (IllegalAccessException e) {
                    PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[]{e.toString()});
                } catch (InterruptedException e) {
                    PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[]{e.toString()});
                } catch (InvocationTargetException e) {
                    PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                            new String[]{PageKeys.getCantReadChainMessage()});
                }
            }
        } else {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorDoingTitleValue(),
                               new String[]{PageKeys.getCantWriteCertToStoreMessage(),
                                            PageKeys.getTrustLoadNullMessage()});
        }
        return ok;
    }

    /**
     * Get list of store aliases.
     *
     * @return the enumeration of aliases or <b>null</b> in case of an error
     */
    private Enumeration aliases() {
        Enumeration list = null;
        try {
            list = keyStore.aliases();
        } catch (KeyStoreException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantReadStoreMessage(), e.getMessage()});
        }
        return list;
    }

    private PageKeys$OutView createEntryView(String alias) {
        PageKeys$OutView view = null;
        boolean ok = true;
        try {
            // Certificate entries become certificate views; key entries and any other kind of
            // entry become container views.
            if (keyStore.isCertificateEntry(alias)) {
                X509Certificate[] chain = (X509Certificate[])keyStore.getCertificateChain(alias);
                // When the store has no chain for the alias, a one-element chain is built from the
                // single certificate.
                if (chain == null) {
                    // There is no chain for a certificate.
                    chain = new X509Certificate[1];
                    try {
                        chain[0] = (X509Certificate)keyStore.getCertificate(alias);
                    } catch (ClassCastException e) {
                        PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                                new String[]{PageKeys.getNotX509Message()});
                        // A non-X.509 certificate produces no view, so null is returned.
                        ok = false;
                    }
                }
                if (ok) {
                    view = new PageKeys$CerView(keys, alias, chain);
                }
            } else if (keyStore.isKeyEntry(alias)) {
                view = new PageKeys$ContView(keys, alias);
            } else {
                // It seems something strange.
                view = new PageKeys$ContView(keys, alias);
            }
        } catch (KeyStoreException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantReadStoreMessage(), e.getMessage()});
        }
        // Null when the store cannot be read or the entry is not X.509.
        return view;
    }

    /**
     * Write the store.
     *
     * @param password password to unlock the store
     * @return <b>true</b> in case of success
     */
    private boolean writeStore(char[] password) {
        boolean ok = false;
        // The whole store is written to fileName, replacing the file's previous contents.
        File file = new File(fileName);
        OutputStream out = null;
        try {
            try {
                out = new FileOutputStream(file);
                // The password given here protects the written file: changePassword passes the new
                // one, and the other writers pass the current one.
                keyStore.store(out, password);
                ok = true;
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantWriteStoreMessage(),
                                            PageKeys.getInputOutputErrorMessage(),
                                            e.getMessage()});
        } catch (NoSuchAlgorithmException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantWriteStoreMessage(), e.getMessage()});
        } catch (CertificateException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantWriteStoreMessage(), e.getMessage()});
        } catch (KeyStoreException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantWriteStoreMessage(), e.getMessage()});
        }
        return ok;
    }

    /**
     * Write the store with a current password.
     *
     * @return <b>true</b> in case of success
     */
    private boolean saveStoreWithPassword() {
        return writeStore(getPassword());
    }

    /**
     * Add an item to the tree.
     */
    private void addEntryNode(String alias) {
        // Builds a fresh view for the alias from the store and appends it under this store's node
        // through the shared certificate tree model.
        PageKeys$OutView entryView = createEntryView(alias);
        entryView.insertInto(getNode(), PageKeys.getCertTreeModel(keys));
    }

    /**
     * Load entries of the store.
     *
     * @param fileName  name of the file
     * @param gotoFirst if set to <b>true</b> theb make first node visible
     * @param password password or <b>null</b> if not known
     * @return <b>true</b> if opened
     */
    private boolean loadEntries(String fileName, boolean gotoFirst, char[] password) {
        boolean open = false;
        // Needs this view attached to a tree node and a successful store load; a null password
        // makes loadStore prompt for it.
        if ((getNode() != null) && loadStore(fileName, password)) {
            Enumeration list = aliases();
            if (list != null) {
                // An empty store clears defaultNode, so the test below sees no default node and
                // clears the children.
                if (!list.hasMoreElements()) {
                    defaultNode = null;
                }
                // Children are cleared only in that case; otherwise the existing child nodes stay
                // and the aliases are added after them.
                if (hasNoDefaultNode()) {
                    getNode().removeAllChildren();
                    // nodeStructureChanged notifies the tree model's listeners that this subtree
                    // was replaced.
                    PageKeys.getCertTreeModel(keys).nodeStructureChanged(getNode());
                }
                while (list.hasMoreElements()) {
                    addEntryNode((String)list.nextElement());
                }
                // Scrolls only when asked, when at least one child exists and no default node
                // remains.
                if (gotoFirst && (PageKeys.getCertTreeModel(keys).getChildCount(getNode()) > 0) &&
                    hasNoDefaultNode()) {
                    DefaultMutableTreeNode first = (DefaultMutableTreeNode)PageKeys.getCertTreeModel(keys)
                            .getChild(getNode(), 0);
                    PageKeys.getCertTree(keys).scrollPathToVisible(new TreePath(first.getPath()));
                }
                // open is true whenever aliases could be listed, even for an empty store.
                open = true;
            }
        }
        return open;
    }

    /**
     * Load the store entries if the view still shows its default node.
     *
     * @return <b>true</b> if nothing had to be loaded or loading succeeded
     */
    final boolean wipePassword() {
        boolean ok = true;
        if (!hasNoDefaultNode()) {
            // Passes a null password, so loadStore prompts again for the store password.
            ok = loadEntries(fileName, false, null);
        }
        return ok;
    }

    public final boolean expand() {
        // Reloads while the default node is still shown or no password is known; expand returns
        // true whatever loadEntries reports.
        if (!hasNoDefaultNode() || (getPassword() == null)) {
            // Redraw view
            loadEntries(fileName, true, null);
        }
        return true;
    }

    /**
     * Copy (write) a certificate to the store.
     *
     * @param alias  alias
     * @param cert   certificate
     * @param silent if set to <b>true</b> then ask before overwrite
     * @return <b>true</b> if copied successfully
     */
    final boolean addCertificate(String alias, Certificate cert, boolean silent) {
        boolean ok = false;
        // A missing password triggers a store load first, which prompts for it.
        if (getPassword() == null) {
            loadStore(fileName, null);
        }
        // wipePassword then fills in the tree entries if the default node is still shown; if that
        // load fails, this method returns false without its own dialog.
        if (wipePassword()) {
            if (getPassword() != null) {
                try {
                    boolean doit = true;
                    // silent set to true is the mode that asks before replacing an existing alias;
                    // with false an existing alias is replaced without asking.
                    if (silent) {
                        if (keyStore.containsAlias(alias)) {
                            String[] confirm = new String[2];
                            StringBuffer text = new StringBuffer(PageKeys.getObjectAlreadyExistMessage1());
                            text.append(" ");
                            text.append(alias);
                            text.append(" ");
                            text.append(PageKeys.getObjectAlreadyExistMessage2());
                            confirm[0] = text.toString();
                            confirm[1] = PageKeys.getReplaceAliasCertMessage();
                            // Any answer other than YES, including closing the dialog, keeps the
                            // existing entry.
                            switch (PageKeys.confirmRemoval(keys, confirm)) {
                            case JOptionPane.YES_OPTION:
                                doit = true;
                                break;
                            case JOptionPane.NO_OPTION:
                            default:
                                doit = false;
                                break;
                            }
                        }
                    }

                    if (doit) {
                        // The entry is changed in memory first, then the whole file is rewritten
                        // with the current password.
                        keyStore.setCertificateEntry(alias, cert);
                        ok = saveStoreWithPassword();

                        // The old node for the alias is removed before the new one is added, so
                        // replacing an alias leaves no duplicate node; this tree update runs even
                        // when saving reported failure.
                        removeEntryNode(alias);
                        addEntryNode(alias);
                    }
                } catch (KeyStoreException e) {
                    PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                                       new String[]{PageKeys.getCantWriteCertToStoreMessage(), e.getMessage()});
                } catch (IllegalArgumentException e) {
                    PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                                       new String[]{PageKeys.getCantWriteCertToStoreMessage(), e.getMessage()});
                }
            } else {
                PageKeys.showErrorDialogFor(keys, PageKeys.getErrorDoingTitleValue(),
                                   new String[]{PageKeys.getCantWriteCertToStoreMessage(),
                                                PageKeys.getTrustLoadNullMessage()});
            }
        }
        return ok;
    }

    /**
     * Remove an item from the tree.
     */
    private void removeEntryNode(String alias) {
        PageKeys$OutView entryNodeW = null;
        // Scans all children; if several have the alias as title, the last one found is removed.
        final int count = getNode().getChildCount();
        int i = 0;
        while (i < count) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)
                    getNode().getChildAt(i);
            PageKeys$OutView current = (PageKeys$OutView)child.getUserObject();
            if (current.getTitle().equals(alias)) {
                entryNodeW = (PageKeys$OutView)((DefaultMutableTreeNode)getNode()
                        .getChildAt(i)).getUserObject();
            }
            ++i;
        }
        // Nothing is removed when alias is null or no child matches.
        if ((alias != null) && (entryNodeW != null)) {
            entryNodeW.removeFrom(getNode(), PageKeys.getCertTreeModel(keys));
        }
    }

    /**
     * Change the password of the store.
     *
     * @return <b>true</b> if it could be changed
     */
    final boolean changePassword() {
        boolean changed = false;
        boolean ok = true;
        // Reloading is skipped only when entries are already shown and a password is known;
        // otherwise loadStore prompts for the current password.
        if (hasNoDefaultNode() && (getPassword() != null)) {
        } else {
            ok = loadStore(fileName, null);
        }
        if (ok) {
            if (getPassword() != null) {
                NewPasswordDialog manager = keys.getCertStoreManager();
                // The new password comes from the certificate store manager's prompt.
                char[] password = manager.askPassword(PageKeys.getEnterNewStorePasswordMessage(), true);
                if (password != null) {
                    // The file is rewritten with the new password first, and the held password is
                    // replaced only after that write succeeds, so a failed write keeps the old
                    // one.
                    if (writeStore(password)) {
                        changed = true;
                        setPassword(password);
                        PageKeys.showOkDialogFor(keys, PageKeys.getDoneDoingMessage(),
                                        new String[]{PageKeys.getPasswordChangedMessage()});
                    }
                } else {
                    // A null result from a cancelled dialog is silent; any other null result is
                    // reported as an empty password.
                    if (!manager.isCancelled()) {
                        PageKeys.showInfoDialogFor(keys, PageKeys.getErrorDoingTitleValue(),
                                          new String[]{PageKeys.getCantChangePasswordMessage(),
                                                       PageKeys.getCantSetEmptyPasswordMessage()});
                    }
                }
            } else {
                PageKeys.showErrorDialogFor(keys, PageKeys.getErrorDoingTitleValue(),
                                   new String[]{PageKeys.getCantChangePasswordMessage(),
                                                PageKeys.getTrustLoadNullMessage()});
            }
        }
        return changed;
    }

    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Remove an entry from the store. If password is given then
     * the <tt>name::::password</tt> is used as an item name.
     *
     * @param entryNode node to remove
     * @param delpass   password of the entry
     * @return <b>true</b> if removed
     */
    private boolean deleteEntry(DefaultMutableTreeNode entryNode, char[] delpass) {
        boolean removed = false;
        try {
            // The alias is the node view's title; with delpass it becomes title, "::::", then the
            // password, so title "cert" and password "pw" give "cert::::pw".
            String entryName = ((PageKeys$OutView)entryNode.getUserObject()).getTitle();
            if (delpass != null) {
                entryName = entryName + "::::" + String.valueOf(delpass);
            }
            keyStore.deleteEntry(entryName);
            // The tree node is removed only after the store file is written successfully.
            if (saveStoreWithPassword()) {
                // Remove a node of a directory
                getNode().remove(entryNode);
                PageKeys.getCertTreeModel(keys).nodeStructureChanged(getNode());
                removed = true;
            }
        } catch (KeyStoreException e) {
            PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(),
                               new String[]{PageKeys.getCantCopyObjectMessage(), e.getMessage()});
        }
        return removed;
    }
    // Key storage
    private KeyStore keyStore;

    // Absolute name of a file
    private String fileName;

    /**
     * The key store instance is created here, before any load, and can throw the provider
     * exceptions to the caller; name is passed to the superclass and kept as fileName.
     */
    PageKeys$CertStoreView(final PageKeys owner, String name)
            throws NoSuchProviderException, KeyStoreException {
        super(owner, name, PageKeys.certificatesIcon, PageKeys.getStoreNotOpenedMessage());
        keys = owner;
        keyStore = KeyStore.getInstance("CertStore", "JCP");
        fileName = name;
    }

    static boolean importFromFiles(PageKeys$CertStoreView view) {
        // Static entry point to the interactive import of certificate files into this store.
        return view.importCertificates();
    }

    /**
     * Exposes the current in-memory store, which each successful load replaces.
     */
    static KeyStore getKeyStore(PageKeys$CertStoreView view) {
        return view.keyStore;
    }

    /**
     * Deletes by the node's bare title, with no "::::" password suffix.
     */
    static boolean deleteEntryFrom(PageKeys$CertStoreView view,
            DefaultMutableTreeNode node, char[] password) {
        return view.deleteEntry(node, (char[])null);
    }


    /**
     * Owning page, which supplies dialogs, password managers, the root panel, and the shared
     * certificate tree and its model.
     */
    private final PageKeys keys;

}
