/*
 * Tree node for one key store, whose store type is the node title and whose provider is JCP. It
 * lists the store's entries as child nodes and writes key, certificate and chain entries back.
 * refreshTree swaps in a freshly loaded KeyStore, walks its aliases and inserts a certificate or
 * container view for each. saveKeyEntry, saveCertificateEntry and deleteEntry change keyStore,
 * call saveStore, then patch the children to match. importFile reads a .cer/.crt certificate, or a
 * .p7b chain through a loadChain method found by reflection, into a container's key entry. Key
 * generation is checked and confirmed in prepareKeyEntry, then runs on a background thread in
 * generateKeyEntry; needsGeneration and certGenClass carry state between the two.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.KeyStore.OldKeyException;
import ru.ZalteVio.JCP.tools.CertChainBuilder;
import ru.ZalteVio.JCP.tools.ChainParserException;
import ru.ZalteVio.JCP.tools.LicenseException;

public class PageKeys$StoreView extends PageKeys$OutView implements PageKeys$IsAbleToExpand {
    /**
     * Replaced as a whole by reloadKeyStore on each successful reload; until then it holds the
     * unloaded instance made in the constructor. Every entry read and write goes through this
     * field, and getKeyStore hands it to the package.
     */
    private KeyStore keyStore = null;
    private final PageKeys owner;

    /**
     * Creates a fresh instance of the titled store type from JCP and loads it with a null stream
     * and null password. The field is swapped only after load succeeds, so on failure the previous
     * instance stays and false is returned after an error dialog; the I/O case adds an
     * input/output line to the message.
     */
    private boolean reloadKeyStore() {
        boolean bResult = false;
        try {
            KeyStore ks = KeyStore.getInstance(this.getTitle(), "JCP");
            ks.load(null, null);
            this.keyStore = ks;
            bResult = true;
        } catch (IOException e) {
            PageKeys.showErrorDialogFor(this.owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantOpenStore1Message(), PageKeys.getInputOutputErrorMessage(), e.getMessage()});
        } catch (NoSuchAlgorithmException e) {
            PageKeys.showErrorDialogFor(this.owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantOpenStoreMessage(), e.getMessage()});
        } catch (CertificateException e) {
            PageKeys.showErrorDialogFor(this.owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantOpenStoreMessage(), e.getMessage()});
        } catch (KeyStoreException e) {
            PageKeys.showErrorDialogFor(this.owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantOpenStoreMessage(), e.getMessage()});
        } catch (NoSuchProviderException e) {
            PageKeys.showErrorDialogFor(this.owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantOpenStoreMessage(), e.getMessage()});
        }
        return bResult;
    }

    /**
     * Lets the user pick a certificate file and writes it into the key entry of the container
     * source. Returns true only when the single-certificate replacement through exportTo succeeds;
     * a null source returns false without showing a dialog.
     */
    private boolean importFile(PageKeys$ContView source) {
        boolean bResult = false;
        JFileChooser backFileChooser = new JFileChooser();
        // The flag given to CertificateFileFilter follows whether PageKeys reports a chain loader
        // class, the same condition that gates the p7b branch below.
        CertificateFileFilter certFilter = PageKeys.getCertChainLoaderClass(owner) != null ? new CertificateFileFilter(true) : new CertificateFileFilter(false);
        backFileChooser.setFileFilter(certFilter);
        // Removes every other filter the chooser installed by default, such as the accept-all
        // filter, so only the certificate filter can be chosen.
        FileFilter[] filters = backFileChooser.getChoosableFileFilters();
        for (int k = 0; k < filters.length; k++)
            if (!filters[k].equals(certFilter))
                backFileChooser.removeChoosableFileFilter(filters[k]);
        if (source != null) {
            // The container's contents must be read before its stored certificates can be counted
            // below, so a container that has not been read is opened first.
            if (PageKeys$ContView.getContRead(source) == null)
                PageKeys$ContView.openContainer(source);
            backFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            backFileChooser.setMultiSelectionEnabled(false);
            int iResult = backFileChooser.showOpenDialog(owner.rootPanel);
            if (iResult == JFileChooser.APPROVE_OPTION) {
                File file = backFileChooser.getSelectedFile();
                try {
                    // The extension check ignores case, so both x.CER and x.crt take this branch.
                    if ("cer".equalsIgnoreCase(CertificateFileFilter.getExtension(file)) || "crt".equalsIgnoreCase(CertificateFileFilter.getExtension(file))) {
                        InputStream finStream = new FileInputStream(file);
                        CertificateFactory cf = CertificateFactory.getInstance("X.509");
                        X509Certificate bufCert = (X509Certificate) cf.generateCertificate(finStream);
                        finStream.close();
                        PageKeys$CerView newCertView = new PageKeys$CerView(owner, file.getName(), new X509Certificate[]{bufCert});
                        // The path depends on how many certificates the container holds. Exactly
                        // one leads to the confirm-and-export path. None, or a chain of, for
                        // example, three, is replaced by a one-element chain through saveKeyEntry,
                        // which asks before overwriting the alias.
                        if (PageKeys$ContView$ContRead.certificatesOf(PageKeys$ContView.getContRead(source)) == null || PageKeys$ContView$ContRead.certificatesOf(PageKeys$ContView.getContRead(source)).length != 1) {
                            Certificate[] bufChain = new Certificate[1];
                            bufChain[0] = bufCert;
                            saveKeyEntry(source.getTitle(), PageKeys$ContView.getContRead(source).getKey2(), source.getPassword(), bufChain, true, new String[]{PageKeys.getReplaceChainExistMessage(), PageKeys.getReplaceChainCertMessage()});
                        } else {
                            boolean bConfirm = false;
                            int confResult = PageKeys.confirmRemoval(owner, new String[]{PageKeys.getReplaceCertExistMessage(), PageKeys.getReplaceCertCertMessage()});
                            // Only answer 0 counts as confirmation; 1, 2 and any other value
                            // cancel.
                            switch (confResult) {
                                case 0:
                                    bConfirm = true;
                                    break;
                                case 1:
                                case 2:
                                default:
                                    bConfirm = false;
                                    break;
                            }
                            if (bConfirm) {
                                bResult = newCertView.exportTo(this, source.getTitle(), false, source.getPassword());
                            }
                        }
                    } else if (("p7b".equalsIgnoreCase(CertificateFileFilter.getExtension(file))) && (PageKeys.getCertChainLoaderClass(owner) != null)) {
                        Method[] m = PageKeys.getCertChainLoaderClass(owner).getMethods();
                        Method certChainLoaderMethod = null;
                        // Takes a public method named loadChain in any letter case; if several
                        // match, the last one listed wins. It is invoked as static with the file's
                        // absolute path, and its result must be a Certificate[].
                        for (int i = 0; i < m.length; i++)
                            if ("loadChain".equalsIgnoreCase(m[i].getName()))
                                certChainLoaderMethod = m[i];
                        if (certChainLoaderMethod != null) {
                            Certificate[] bufChain = (Certificate[]) certChainLoaderMethod.invoke(null, file.getAbsolutePath());
                            // The loaded certificates go through CertChainBuilder and are replaced
                            // by its getChain result; a ChainParserException from it is reported
                            // as chain not found.
                            CertChainBuilder ccb = new CertChainBuilder(bufChain);
                            ccb.buildChain();
                            bufChain = ccb.getChain();
                            String headerMsg = "", bodyMsg = "";

                            // A container with no stored chain is treated like one holding a
                            // single certificate.
                            if (PageKeys$ContView$ContRead.certificatesOf(PageKeys$ContView.getContRead(source)) != null && PageKeys$ContView$ContRead.certificatesOf(PageKeys$ContView.getContRead(source)).length > 1) {
                                headerMsg = PageKeys.getReplaceChainExistMessage();
                                bodyMsg = PageKeys.getReplaceChainChainMessage();
                            } else {
                                headerMsg = PageKeys.getReplaceCertExistMessage();
                                bodyMsg = PageKeys.getReplaceCertChainMessage();
                            }
                            saveKeyEntry(source.getTitle(), PageKeys$ContView.getContRead(source).getKey2(), source.getPassword(), bufChain, true, new String[]{headerMsg, bodyMsg});
                        }
                        Thread.sleep(1000);
                    } else {

                        // Reached for extensions other than cer and crt, and for p7b when no chain
                        // loader class exists; both cases report the file-not-found message.
                        PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(),
                                new String[]{
                                        PageKeys.getCantReadCertificateMessage(),
                                        PageKeys.getFileNotFoundMessage()
                                });
                    }
                } catch (FileNotFoundException e) {
                    PageKeys.showErrorDialogFor(
                            owner, PageKeys.getErrorTitle(),
                            new String[]{
                                    PageKeys.getCantReadCertificateMessage(),
                                    PageKeys.getFileNotFoundMessage()
                            });
                } catch (IOException e) {
                    PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantReadCertificateMessage(), PageKeys.getInputOutputErrorMessage(), e.getMessage()});
                } catch (CertificateException e) {
                    PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantReadCertificateMessage(), PageKeys.getWrongFormatMessage(), e.getMessage()});
                } catch (ClassCastException e) {
                    // Raised when the parsed certificate is not an X509Certificate or when the
                    // loader's result is not a Certificate[].
                    PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantReadCertificateMessage(), PageKeys.getNotX509Message()});
                } catch (IllegalAccessException e) {
                    PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{e.toString()});
                } catch (InterruptedException e) {
                    PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{e.toString()});
                } catch (InvocationTargetException e) {
                    // Wraps any exception thrown inside loadChain itself; only a general
                    // cannot-read-chain message is shown.
                    PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantReadChainMessage()});
                } catch (ChainParserException e) {
                    PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getChainNotFoundMessage()});
                }
            }
        }
        return bResult;
    }

    /**
     * Returns the store's alias enumeration, or null on failure. A KeyStoreException shows a
     * dialog, while a NullPointerException is absorbed without one. refreshTree treats null as a
     * failed refresh.
     */
    private Enumeration listAliases() {
        Enumeration bufEnum = null;
        try {
            bufEnum = this.keyStore.aliases();
        } catch (KeyStoreException e) {
            PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantReadStoreMessage(), e.getMessage()});
        } catch (NullPointerException e) {
        }
        return bufEnum;
    }

    /**
     * Builds the tree view for one alias. Certificate entries become certificate views; when
     * getCertificateChain yields null, the single stored certificate is used instead. Key entries
     * and any other entry type become container views. Returns null on a KeyStoreException or when
     * the stored certificate is not X.509.
     */
    private PageKeys$OutView createView(String alias) {
        boolean isCert = false;
        PageKeys$OutView bufView = null;
        try {
            if (this.keyStore.isCertificateEntry(alias))
                isCert = true;
            if (isCert) {
                X509Certificate[] bufChain = (X509Certificate[]) keyStore.getCertificateChain(alias);
                if (bufChain == null) {
                    try {
                        bufChain = new X509Certificate[1];
                        bufChain[0] = (X509Certificate) keyStore.getCertificate(alias);
                    } catch (ClassCastException e) {
                        PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getNotX509Message()});
                        isCert = false;
                    }
                }
                if (isCert) {
                    bufView = new PageKeys$CerView(owner, alias, bufChain);
                }
            } else if (this.keyStore.isKeyEntry(alias)) bufView = new PageKeys$ContView(owner, alias);
            else bufView = new PageKeys$ContView(owner, alias);
        } catch (KeyStoreException e) {
            PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantReadStoreMessage(), e.getMessage()});
        }
        return bufView;
    }

    /**
     * Writes the loaded store back with no stream and no password. Returns true on success; each
     * checked failure shows a cannot-write dialog and returns false.
     */
    private boolean saveStore() {
        boolean bResult = false;
        try {
            this.keyStore.store(null, null);
            bResult = true;
        } catch (IOException e) {
            PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantWriteStoreMessage(), PageKeys.getInputOutputErrorMessage(), e.getMessage()});
        } catch (NoSuchAlgorithmException e) {
            PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantWriteStoreMessage(), e.getMessage()});
        } catch (CertificateException e) {
            PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantWriteStoreMessage(), e.getMessage()});
        } catch (KeyStoreException e) {
            PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantWriteStoreMessage(), e.getMessage()});
        }
        return bResult;
    }

    /**
     * Appends a child for the alias under this store's node through the shared tree model, using
     * whatever view createView builds from the current keyStore.
     */
    private void addAliasNode(String alias) {
        PageKeys$OutView bufView = createView(alias);
        bufView.insertInto(getNode(), PageKeys.getKeysTreeModel(owner));
    }

    /**
     * Reloads the store and rebuilds its children. Returns true only if the node exists,
     * reloadKeyStore succeeds and the aliases can be listed; an empty store still counts as
     * success.
     */
    private boolean refreshTree(boolean bExpand) {
        boolean bResult = false;
        if (getNode() != null) {
            if (reloadKeyStore()) {
                Enumeration ks = listAliases();
                if (ks != null) {
                    // An empty store clears defaultNode before hasNoDefaultNode is consulted.
                    if (!ks.hasMoreElements()) {
                        this.defaultNode = null;
                    }
                    // When hasNoDefaultNode reports true, the old children are removed and the
                    // model notified before aliases are inserted, so the rebuilt list does not
                    // repeat earlier nodes.
                    if (hasNoDefaultNode()) {
                        getNode().removeAllChildren();
                        PageKeys.getKeysTreeModel(this.owner).nodeStructureChanged(getNode());
                    }
                    while (ks.hasMoreElements()) {
                        this.addAliasNode((String) ks.nextElement());
                    }
                    // Scrolls the first child into view only when bExpand is set, the node has at
                    // least one child and hasNoDefaultNode reports true.
                    if (bExpand)
                        if (PageKeys.getKeysTreeModel(this.owner).getChildCount(getNode()) > 0)
                            if (hasNoDefaultNode())
                                PageKeys.getKeysTree(this.owner).scrollPathToVisible(new TreePath(((DefaultMutableTreeNode) PageKeys.getKeysTreeModel(this.owner).getChild(getNode(), 0)).getPath()));
                    bResult = true;
                }
            }
        }
        return bResult;
    }

    /**
     * Returns true without reloading when hasNoDefaultNode reports true; otherwise returns the
     * result of a refreshTree that does not scroll. The save methods and prepareKeyEntry call it
     * before touching keyStore.
     */
    private boolean ensureLoaded() {
        boolean bResult = true;
        if (!hasNoDefaultNode())
            bResult = this.refreshTree(false);
        return bResult;
    }

    /**
     * Always returns true, even when the refresh it may trigger fails.
     */
    public final boolean expand() {
        if (!hasNoDefaultNode())
            refreshTree(true);
        return true;
    }

    /**
     * Writes a key entry under alias and keeps the tree in step. Returns saveStore's result, or
     * false if loading fails, the user declines an overwrite, or the store rejects the entry.
     */
    final boolean saveKeyEntry(
            String alias,
            Key key,
            char[] password,
            Certificate[] chain,
            boolean bConfirm,
            String[] message) {
        boolean bResult = false;
        if (ensureLoaded()) {
            try {
                boolean doIt = true;
                if (bConfirm && keyStore.containsAlias(alias)) {
                    String[] m = null;
                    // A message pair from the caller replaces the default text, for example
                    // importFile's chain-replacement wording. Otherwise the first line reads
                    // exists-part-1, then the alias, then exists-part-2, followed by the rewrite
                    // prompt.
                    if (message != null)
                        m = message;
                    else {
                        m = new String[2];
                        StringBuffer firstMessageBuf = new StringBuffer(PageKeys.getObjectAlreadyExistMessage1());
                        firstMessageBuf.append(" ");
                        firstMessageBuf.append(alias);
                        firstMessageBuf.append(" ");
                        firstMessageBuf.append(PageKeys.getObjectAlreadyExistMessage2());
                        m[0] = firstMessageBuf.toString();
                        m[1] = PageKeys.getRewriteConfirmMessage();
                    }
                    int confResult = PageKeys.confirmRemoval(owner, m);
                    switch (confResult) {
                        case 0:
                            doIt = true;
                            break;
                        case 1:
                        case 2:
                        default:
                            doIt = false;
                    }
                }
                // The entry is set and saved first. Any node with the same title is then removed
                // before a fresh one is added, so an overwrite leaves a single node. The tree is
                // updated even when saveStore fails.
                if (doIt) {
                    this.keyStore.setKeyEntry(alias, key, password, chain);
                    bResult = saveStore();
                    refreshNode(alias);
                    addAliasNode(alias);
                }
            } catch (KeyStoreException e) {
                PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantWriteCertTostoreMessage(), e.getMessage()});
            }
            catch (java.lang.IllegalArgumentException e) {
                PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantWriteCertTostoreMessage(), e.getMessage()});
            }
        }
        return bResult;
    }

    /**
     * Set by prepareKeyEntry just before startKeyGeneration and read on the generation thread;
     * generateKeyEntry generates nothing while it is false.
     */
    private boolean needsGeneration;
    /**
     * Loaded by name in prepareKeyEntry and searched for the Certgen method in generateKeyEntry,
     * so prepareKeyEntry must run first.
     */
    private Class certGenClass;

    /**
     * Collects new-key settings from the container manager and starts background generation when
     * the needed settings are present. Nothing happens unless Alias, pass, isServer and dname are
     * all set. Any exception thrown here is reported through its toString text.
     */
    public final void prepareKeyEntry() {
        try {
            ensureLoaded();
            int result = -1;
            Properties prop = owner.getContainerManager().showAndGetProperties();
            if (prop.getProperty("Alias") != null && prop.getProperty("pass") != null && prop.getProperty("isServer") != null && prop.getProperty("dname") != null) {
                boolean hasCSP = true;
                // The GOST3410DH algorithm also needs a registered provider named Crypto; without
                // one an info dialog is shown and the method returns.
                if (prop.getProperty("algorithm").equals("GOST3410DH")) {
                    hasCSP = false;
                    Provider[] allP = Security.getProviders();
                    for (int i = 0; i < allP.length; i++) {
                        if ("Crypto".equals(allP[i].getName())) hasCSP = true;
                    }
                    if (!hasCSP) PageKeys.showInfoDialogFor(owner, PageKeys.getErrorDoingTitleValue(), new String[]{PageKeys.getKeyNoCryptoMessage()});
                }
                boolean hasJCPRequest = true;
                try {
                    // The request class must load; it is kept in certGenClass for
                    // generateKeyEntry, and a load failure shows an info dialog and ends the
                    // method.
                    this.certGenClass = Class.forName("ru.ZalteVio.JCPRequest.CertGen");
                } catch (Exception e) {
                    hasJCPRequest = false;
                }
                if (!hasJCPRequest) PageKeys.showInfoDialogFor(owner, PageKeys.getErrorDoingTitleValue(), new String[]{PageKeys.getKeyNoRequestMessage()});
                if (!hasJCPRequest || !hasCSP) return;
                String alias = prop.getProperty("Alias");
                // A new alias goes straight to generation. An existing one needs confirmation and
                // a check that its current key can be opened.
                if (!keyStore.containsAlias(alias)) {
                    needsGeneration = true;
                    startKeyGeneration(prop);
                } else {
                    StringBuffer confMessage = new StringBuffer(PageKeys.getObjectAlreadyExistMessage1());
                    confMessage.append(" ");
                    confMessage.append(alias);
                    confMessage.append(" ");
                    confMessage.append(PageKeys.getObjectAlreadyExistMessage2());
                    result = PageKeys.confirmRemoval(owner, new String[]{confMessage.toString(), PageKeys.getRewriteConfirmMessage()});
                    switch (result) {
                        case 0:
                            char[] pass = null;
                            boolean failed = true;
                            try {
                                // A temporary container view for the alias supplies the password,
                                // and getKey must return a key with it. Every listed failure,
                                // including an old key, leaves failed true, so nothing is
                                // regenerated.
                                PageKeys$ContView key = new PageKeys$ContView(owner, prop.getProperty("Alias"));
                                pass = key.resolvePassword(true);
                                Key checkKey = this.keyStore.getKey(prop.getProperty("Alias"), pass);
                                if (checkKey != null) failed = false;
                            } catch (KeyStoreException e) {
                                failed = true;
                                PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getKeyStoreLeafName(), e.getMessage()});
                            } catch (NoSuchAlgorithmException e) {
                                failed = true;
                                PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getKeyStoreLeafName(), e.getMessage()});
                            } catch (OldKeyException e) {
                                PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getKeyStoreLeafName(), PageKeys.getKeyOldMessage()});
                            } catch (UnrecoverableKeyException e) {
                                failed = true;
                                PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getKeyStoreLeafName(), PageKeys.getKeyPasswordWrongMessage()});
                            }
                            if (!failed) {
                                needsGeneration = true;
                                // The old node is removed before generation starts;
                                // generateKeyEntry adds the new one after a successful save.
                                refreshNode(prop.getProperty("Alias"));
                                startKeyGeneration(prop);
                            }
                            break;
                        case 1:
                        case 2:
                        default:
                            // Declining clears needsGeneration.
                            needsGeneration = false;
                    }
                }
            }
        } catch (Exception e) {
            PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{e.toString()});
        }
    }

    /**
     * Runs generateKeyEntry on a new thread named genKey and returns at once, so the caller
     * finishes before the entry exists.
     */
    private void startKeyGeneration(Properties properties) throws java.security.NoSuchAlgorithmException {
        Runnable generateRun = new GenerateThread(this, properties);
        Thread genThread = new Thread(generateRun, "genKey");
        genThread.start();
    }

    /**
     * Carries the store view and the settings to the generation thread.
     */
    static private class GenerateThread implements Runnable {
        private final Properties properties;
        private final PageKeys$StoreView container;

        public GenerateThread(PageKeys$StoreView container, Properties props) {
            this.container = container;
            this.properties = props;
        }

        public void run() {
            generateKeyEntry(container, properties);
        }
    }

    /**
     * Generates a key pair, builds a certificate through the reflective Certgen method, and stores
     * the entry under the alias. The store is then saved through saveStore.
     */
    static void generateKeyEntry(PageKeys$StoreView container, Properties properties) {
        PageKeys owner = container.owner;
        try {
            Properties prop = properties;
            String algorithm = prop.getProperty("algorithm");
            String alias = prop.getProperty("Alias");
            String DN = prop.getProperty("dname");
            String isServer = prop.getProperty("isServer");

            // The entry's password comes from PageKeys.mnemonicChars, and the pass property is not
            // read here. A null value adds a no-password line to the success message.
            char[] passchars = PageKeys.mnemonicChars;
            boolean ok = false;
            // Without needsGeneration nothing is generated, ok stays false and no dialog appears.
            if (container.needsGeneration) {
                KeyPairGenerator KPG = KeyPairGenerator.getInstance(algorithm);
                KeyPair pair = KPG.generateKeyPair();
                Method m[] = container.certGenClass.getMethods();
                Method certGenMethod = null;

                // The last public method named Certgen in any letter case wins; it is invoked as
                // static.
                for (int i = 0; i < m.length; i++)
                    if ("Certgen".equalsIgnoreCase(m[i].getName()))
                        certGenMethod = m[i];

                // The request dialog is shown before the parameters are built, so the static
                // base64Stream and derStream fields are read after show returns.
                CertRequestDialog cReqDialog = new CertRequestDialog(PageKeys.getFrame(owner));
                cReqDialog.pack();
                cReqDialog.show();

                // The argument order must match the Certgen method: algorithm, isServer, the key
                // pair, DN, null, the literal self, then the two streams.
                Object[] params = {
                        algorithm,
                        isServer,
                        pair,
                        DN,
                        null,
                        "self",
                        CertRequestDialog.base64Stream,
                        CertRequestDialog.derStream};

                // If no Certgen method is found, a one-element chain holding null is stored.
                Certificate[] bufChain = new Certificate[1];

                if (certGenMethod != null)
                    bufChain = (Certificate[]) certGenMethod.invoke(null, params);

                Thread.sleep(1000);

                // The private key is stored with the chain and saved; the tree node and success
                // dialog follow only when saveStore returns true.
                container.keyStore.setKeyEntry(alias, pair.getPrivate(), passchars, bufChain);
                ok = container.saveStore();
            }
            if (ok) {
                String message[] = null;
                if (passchars != null) {
                    message = new String[1];
                    message[0] = PageKeys.getKeyGenOkMessage();
                } else {
                    message = new String[2];
                    message[0] = PageKeys.getKeyGenOkMessage();
                    message[1] = PageKeys.getKeyNoPasswordMessage();
                }
                container.addAliasNode(alias);
                JOptionPane.showConfirmDialog(PageKeys.getFrame(owner), message, PageKeys.getDoneDoingMessage(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, IconsChooser.OK_LARGE_ICON);
            }
        } catch (Exception e) {
            // A LicenseException as the cause, or as the cause's cause, gets its own dialog
            // showing the message of the direct cause. An example is an InvocationTargetException
            // from Certgen that wraps one. All other exceptions go to the general error dialog.
            Throwable th = e.getCause();
            if (th != null) {
                if (th instanceof LicenseException || th.getCause() instanceof LicenseException) {
                    JOptionPane.showConfirmDialog(PageKeys.getFrame(owner), new String[]{e.getCause().getMessage()}, PageKeys.getErrorTitle(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, IconsChooser.ERROR_LARGE_ICON);
                    return;
                }
            }
            PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(),
                    new String[]{e.toString()});
        }
    }


    /**
     * Stores a certificate entry with the same confirm, save and tree-patch steps as saveKeyEntry,
     * but with fixed replace-certificate wording. Returns saveStore's result, or false on load
     * failure, a declined overwrite or a rejected entry.
     */
    final boolean saveCertificateEntry(String alias, Certificate certificate, boolean bConfirm, char[] password) {
        boolean bResult = false;
        if (ensureLoaded()) {
            try {
                boolean doIt = true;
                if (bConfirm && keyStore.containsAlias(alias)) {
                    StringBuffer firstMessageBuf = new StringBuffer(PageKeys.getObjectAlreadyExistMessage1());
                    firstMessageBuf.append(" ");
                    firstMessageBuf.append(alias);
                    firstMessageBuf.append(" ");
                    firstMessageBuf.append(PageKeys.getObjectAlreadyExistMessage2());
                    String[] m = new String[2];
                    m[0] = firstMessageBuf.toString();
                    m[1] = PageKeys.getReplaceAliasCertMessage();
                    int confResult = PageKeys.confirmRemoval(owner, m);
                    switch (confResult) {
                        case 0:
                            doIt = true;
                            break;
                        case 1:
                        case 2:
                        default:
                            doIt = false;
                    }
                }
                if (doIt) {
                    String internalAlias = alias;
                    // the password is kept as part of the stored alias
                    if (password != null)
                        internalAlias += "::::" + new String(password);
                    this.keyStore.setCertificateEntry(internalAlias, certificate);
                    bResult = saveStore();
                    refreshNode(alias);
                    addAliasNode(alias);
                }
            } catch (KeyStoreException e) {
                PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantWriteCertToStoreMessage(), e.getMessage()});
            }
            catch (java.lang.IllegalArgumentException e) {
                PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantWriteCertToStoreMessage(), e.getMessage()});
            }
        }
        return bResult;
    }

    /**
     * Removes the child whose view title equals alias; if several match, the last one is removed.
     * A null or unknown alias changes nothing.
     */
    private void refreshNode(String alias) {
        PageKeys$OutView bufView = null;
        for (int j = 0; j < getNode().getChildCount(); j++)
            if (((PageKeys$OutView) ((DefaultMutableTreeNode) getNode().getChildAt(j)).getUserObject()).getTitle().equals(alias))
                bufView = (PageKeys$OutView) ((DefaultMutableTreeNode) getNode().getChildAt(j)).getUserObject();
        if (alias != null && bufView != null)
            bufView.removeFrom(getNode(), PageKeys.getKeysTreeModel(owner));
    }

    /**
     * Deletes the entry behind node, appending the same password suffix that saveCertificateEntry
     * uses. The node leaves the tree only after saveStore succeeds; on failure the tree stays
     * unchanged.
     */
    private boolean deleteEntry(DefaultMutableTreeNode node, char[] password) {
        boolean bResult = false;
        try {
            String alias = ((PageKeys$OutView) node.getUserObject()).getTitle();
            if (password != null) {
                alias += "::::" + new String(password);
            }
            this.keyStore.deleteEntry(alias);
            if (saveStore()) {
                getNode().remove(node);
                PageKeys.getKeysTreeModel(owner).nodeStructureChanged(getNode());
                bResult = true;
            }
        } catch (KeyStoreException e) {
            PageKeys.showErrorDialogFor(owner, PageKeys.getErrorTitle(), new String[]{PageKeys.getCantCopyObjectMessage(), e.getMessage()});
        }
        return bResult;
    }

    public void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Creates, but does not load, a store instance of type storeName from JCP; provider or
     * store-type errors propagate to the caller. FloppyStore and HDImageStore get their own icons,
     * and all other stores keep the generic store icon.
     */
    PageKeys$StoreView(PageKeys owner, String storeName) throws java.security.NoSuchProviderException, KeyStoreException {
        super(owner, storeName, PageKeys.someStoreIcon, PageKeys.getStoreNotOpenedMessage());
        this.owner = owner;
        KeyStore ks = null;
        ks = KeyStore.getInstance(storeName, "JCP");
        this.keyStore = ks;
        if (storeName.equals("FloppyStore")) {
            setIcon(PageKeys.fat12StoreIcon);
        } else if (storeName.equals("HDImageStore")) {
            setIcon(PageKeys.hdImageStoreIcon);
        }
    }

    /**
     * Package-level entry points that let other PageKeys classes reach the private import and
     * delete operations.
     */
    static boolean importFileFor(PageKeys$StoreView view, PageKeys$ContView source) {
        return view.importFile(source);
    }

    static boolean deleteEntryFor(PageKeys$StoreView view, DefaultMutableTreeNode node, char[] password) {
        return view.deleteEntry(node, password);
    }

    /**
     * Returns the current instance, which reloadKeyStore may later replace.
     */
    static KeyStore getKeyStore(PageKeys$StoreView view) {
        return view.keyStore;
    }
}
