/*
 * Shows one provider key store as a node in a Swing tree and runs store operations from the GUI.
 * These operations are listing aliases as child nodes, attaching certificates or chains to key
 * containers, generating key pairs with self-signed certificates, building certificates for
 * existing keys, and deleting entries. The store is opened by the view's name through the provider
 * named in PageKeys. reload swaps in a freshly loaded instance, and load fills the tree only on
 * the first read. Writers change the store and persist it through save, then remove and re-add the
 * alias's child node so the tree matches the store. Failures become dialogs and are not thrown;
 * token-related exceptions go first to PageKeys.isTokenException, which can suppress the local
 * dialog.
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
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.Key.InternalGostPublicKey;
import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.JCP.Key.PublicKeyInterface;
import ru.ZalteVio.JCP.Key.SpecKey;
import ru.ZalteVio.JCP.KeyStore.JCPPrivateKeyEntry;
import ru.ZalteVio.JCP.KeyStore.OldKeyException;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.ZalteVio.JCP.tools.CertChainParser;
import ru.ZalteVio.JCP.tools.ChainParserException;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCP.tools.LicenseException;


/**
 * Tree node for one key store; expanding the node triggers the first read of its aliases.
 */
public class StoreView extends OutView implements IsAbleToExpand {

/**
 * Provider name used for every KeyStore.getInstance call in this class, both in the constructor
 * and in reload.
 */
private final String OUR_TOP_SECRET_PROVIDER_NAME = PageKeys.KEY_STORE_PROVIDER_NAME;
/**
 * Replaced by reload each time the store is opened, so callers should fetch it through getStore
 * rather than keep a copy.
 */
private KeyStore store = null;
/**
 * Set by add just before genKey; keygen generates and stores a key only while this is true, and
 * any answer other than yes to the rewrite question sets it false.
 */
private boolean mustWrite;
/**
 * Class loaded by name in add and generateRequest; its public method named Certgen is invoked
 * reflectively. A failed Class.forName leaves whatever an earlier call stored here, or null if
 * none.
 */
private Class req;

/**
 * Shared UI context: dialogs, frame, tree model, tree component and optional loaders.
 */
final PageKeys pageKeys;

/**
 * Returns the current instance, which changes after each successful reload.
 */
final KeyStore getStore() {
        return store;
}

/**
 * Creates a KeyStore whose type is this view's name and loads it with a null stream and null
 * password, so the provider supplies the contents itself. Returns true only when the load
 * succeeds; on any failure an error dialog appears and the previous instance stays in place.
 */
boolean reload() {
	boolean ok = false;
	try {
		final KeyStore topSecret = KeyStore.getInstance(getName(), OUR_TOP_SECRET_PROVIDER_NAME);
		topSecret.load(null, null);
		ok = true;
		// The new instance is installed only after load returns, so a failing load never replaces
		// a working store.
		setStore(topSecret);
	} catch (IOException e) {
		pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
				new String[] { PageKeys.CANT_OPEN_STORE_MESSAGE1,
				PageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage() });
	} catch (NoSuchAlgorithmException e) {
		pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
				new String[] { PageKeys.CANT_OPEN_STORE_MESSAGE, e.getMessage() });
	} catch (CertificateException e) {
		pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
				new String[] { PageKeys.CANT_OPEN_STORE_MESSAGE, e.getMessage() });
	} catch (KeyStoreException e) {
		// When isTokenException returns true it has dealt with the exception, and no second dialog
		// is shown here.
		if (! pageKeys.isTokenException(e, PageKeys.CANT_OPEN_STORE_MESSAGE))
			pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
					new String[] { PageKeys.CANT_OPEN_STORE_MESSAGE, e.getMessage() });
	} catch (NoSuchProviderException e) {
		pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
				new String[] { PageKeys.CANT_OPEN_STORE_MESSAGE, e.getMessage() });
	}
	return ok;
}

/**
 * Lets the user pick a certificate file and attaches it to the key container behind leaf. A .cer
 * or .crt file is read as one X.509 certificate. A .p7b file is accepted only when a chain loader
 * class exists; its loadChain method is invoked by reflection and CertChainParser orders the
 * result. Returns true only when an existing single certificate is replaced through cerView.copy
 * and that copy succeeds; the setKey branches leave the result false.
 */
final boolean tryToOpenNewCertificate(ContView leaf) {
	boolean ok = false;
	final JFileChooser fileChooser = new JFileChooser();

	FileFilterCertificates ff;
	// The filter's flag says whether a chain loader is available.
	if (pageKeys.certLoader != null)
		ff = new FileFilterCertificates(true);
	else
		ff = new FileFilterCertificates(false);
	
	fileChooser.setFileFilter(ff);

	// Removing every filter except ff, for example the chooser's accept-all filter, leaves ff as
	// the only choice.
	final javax.swing.filechooser.FileFilter[] filters = fileChooser.getChoosableFileFilters();
	for (int i = 0; i < filters.length; i++) {
		if ( ! filters[i].equals(ff))
			fileChooser.removeChoosableFileFilter(filters[i]);
	}

	if (leaf != null) {
		boolean goOn = true;
		// The container is read lazily; if reading fails, no file dialog opens.
		if (leaf.insideCont == null)
			goOn = leaf.readContainer();

		if (goOn) {
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setMultiSelectionEnabled(false);
			final int returnVal = fileChooser.showOpenDialog(pageKeys.page);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				final File selectedFile = fileChooser.getSelectedFile();
				try {
					// The extension check ignores case, so "CER" and "Crt" take this branch too.
					if ("cer".equalsIgnoreCase(FileFilterCertificates.getFileExtension(selectedFile)) ||
						"crt".equalsIgnoreCase(FileFilterCertificates.getFileExtension(selectedFile))) {

						final InputStream fileIn = new FileInputStream(selectedFile);
						final CertificateFactory cf = CertificateFactory.getInstance("X.509");
						final X509Certificate newCert
								= (X509Certificate) cf.generateCertificate(fileIn);
						fileIn.close();
						// Built before the branch test but used only when an existing single
						// certificate is to be replaced.
						final CerView cerView
								= new CerView(pageKeys, selectedFile.getName(),
										new X509Certificate[] { newCert });
						// A missing chain or a chain whose length is not 1 (for example 0 or 3)
						// causes the key to be rewritten with a one-certificate chain. A chain of
						// exactly one certificate asks first, then copies the new certificate over
						// it.
						if (leaf.insideCont.chain == null || leaf.insideCont.chain.length != 1) {
							final Certificate[] singleCertsChain = new Certificate[1];
							singleCertsChain[0] = newCert;
							final String[] theReply = new String[] { PageKeys.CHAIN_EXIST,
									PageKeys.CHAIN_EXIST_TO_CERT };
							// With toAsk true, setKey asks using theReply only if the alias
							// already exists in the store.
							this.setKey(leaf.getName(), leaf.insideCont.getContKey(),
									leaf.getPassword(), singleCertsChain, true, theReply);
						} else {
							final String[] question = new String[] { PageKeys.CERT_EXIST,
									PageKeys.CERT_EXIST_TO_CERT };
							if (pageKeys.showDeleteQuestion(question) == JOptionPane.YES_OPTION)
								ok = cerView.copy(this, leaf.getName(), false, leaf.getPassword());
						}
					} else if (("p7b".equalsIgnoreCase(FileFilterCertificates
							.getFileExtension(selectedFile))) && pageKeys.certLoader != null) {

						// Scans all public methods of the loader class; the last one named
						// loadChain, ignoring case, is used and called with a null target, as a
						// static method, on the file's absolute path.
						final Method[] loadMetAll = pageKeys.certLoader.getMethods();
						Method loadMet = null;
						for (int i = 0; i < loadMetAll.length; i++)
							if ("loadChain".equalsIgnoreCase(loadMetAll[i].getName()))
								loadMet = loadMetAll[i];
						if (loadMet != null) {
							final Object[] pars = new Object[] { selectedFile.getAbsolutePath() };
							final Certificate[] chainBranch = (Certificate[]) (Certificate[]) loadMet
									.invoke(null, pars);
							final CertChainParser chainParser = new CertChainParser(chainBranch);
							chainParser.parseChain();

							final Certificate[] resultChain = chainParser.getChain();

							String[] rep = new String[2];
							// The prompt depends on the current chain: more than one certificate
							// gives the chain-exists text; null, empty or a single certificate
							// gives the certificate-exists text.
							if (leaf.insideCont.chain != null && leaf.insideCont.chain.length > 1) {
								rep[0] = PageKeys.CHAIN_EXIST;
								rep[1] = PageKeys.CHAIN_EXIST_TO_CHAIN;
							} else {
								rep[0] = PageKeys.CERT_EXIST;
								rep[1] = PageKeys.CERT_EXIST_TO_CHAIN;
							}

							this.setKey(leaf.getName(), leaf.insideCont.getContKey(), leaf.getPassword(), resultChain, true, rep);
						}
						// Pauses one second whether or not loadChain was found; an interrupt ends
						// in the InterruptedException dialog.
						Thread.sleep(1000);
					} else
						pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
								new String[] { PageKeys.CANT_READ_CER_ERROR_MESSAGE, PageKeys.FILE_NOT_FOUND });
				} catch (FileNotFoundException e) {
					pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
							new String[] { PageKeys.CANT_READ_CER_ERROR_MESSAGE, PageKeys.FILE_NOT_FOUND });
				} catch (IOException e) {
					pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
							new String[] { PageKeys.CANT_READ_CER_ERROR_MESSAGE,
							PageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage() });
				} catch (CertificateException e) {
					pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
							new String[] { PageKeys.CANT_READ_CER_ERROR_MESSAGE,
							PageKeys.WRONG_FORMAT, e.getMessage() });
				} catch (ClassCastException e) {
					// Raised when the parsed certificate is not X.509 or the loader's result is
					// not a Certificate array.
					pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
							new String[] { PageKeys.CANT_READ_CER_ERROR_MESSAGE, PageKeys.CERT_ISNT_X509 });
				} catch (IllegalAccessException e) {
					pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[] { e.toString() });
				} catch (InterruptedException e) {
					pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[] { e.toString() });
				} catch (InvocationTargetException e) {
					// Wraps any exception thrown inside loadChain itself.
					pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
							new String[] { PageKeys.CANT_READ_CHAIN_ERROR_MESSAGE });
				} catch (ChainParserException chpex) {
					pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
							new String[]{PageKeys.CHAIN_NOT_FOUND});
				}
			}
		}
	}
	return ok;
}

/**
 * Builds a self-signed certificate for the private key already held in leaf's container. It then
 * stores that certificate as a certificate entry under the chosen alias and replaces the
 * container's tree node. The public key is regenerated from the private key's spec, encoded, and
 * parsed back through the signature provider's KeyFactory. It is then paired with the private key
 * and passed to the reflectively found Certgen method.
 */
public void generateRequest(ContView leaf) {
	if (leaf != null) {
		if (leaf.insideCont == null) leaf.readContainer();
		// readContainer may leave insideCont null, for example after a wrong password, so nothing
		// more is done.
		if (leaf.insideCont == null) return;

		final Key thePrivateKey = leaf.insideCont.getContKey();
		final X509Certificate[] theCertificates = leaf.insideCont.getContChain();

		JCPLogger.subTrace("Private key found: " + (thePrivateKey != null));
		JCPLogger.subTrace("Certificates found: " + (theCertificates != null));
		// Only a message: flow continues, and a null key later reaches the branch that throws the
		// private-key error.
		if (thePrivateKey == null)
			pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,
					new String[] { PageKeys.NO_PRIVATE_KEY });

		// JOptionPane.YES_OPTION is 0, so when the container has no certificates the default 0
		// counts as yes without asking. With certificates, the user must confirm the replacement.
		final int answer = (theCertificates != null)
				? pageKeys.showAskQuestion(new String[] { PageKeys.CERT_EXIST,
				PageKeys.CERT_REPLACE_TO_REQUEST }) : 0;
		final boolean okToReqGen = (answer == JOptionPane.YES_OPTION);
		final char[] password = leaf.getPassword();

		if (okToReqGen) {
			// Static field read by the key-field dialog code, so it must point at this store
			// before startGetFields runs.
			KeyGen.store = getStore();
			Properties properties = new Properties();
			// A null password is passed to the dialog as the empty string.
			properties.setProperty("pass", (password == null) ? "" : new String(password));
			properties.setProperty("Alias", leaf.getName());
			properties.setProperty("algorithm", leaf.insideCont.key.getAlgorithm());
			// The dialog returns the filled properties; if any of the four required keys is
			// missing, as after a cancel, the method ends with no message.
			properties = pageKeys.getReqKeyFields(properties).startGetFields(password);
			if (! (properties.getProperty("Alias") == null || properties.getProperty("pass") == null
					|| properties.getProperty("isServer") == null
					|| properties.getProperty("dname") == null)) {

				String signatureProvider = PageKeys.SIGNATURE_PROVIDER_NAME;
				// Diffie-Hellman GOST algorithms need the encryption provider; here a missing
				// provider only produces a warning, whereas add stops at this point.
				if (properties.getProperty("algorithm").equals("GOST3410DHEL") ||
					properties.getProperty("algorithm").equals("GOST3410DH_2012_256") ||
					properties.getProperty("algorithm").equals("GOST3410DH_2012_512")) {
					boolean encryptionInstalled = false;
					final Provider[] ss = Security.getProviders();
					String encryptProvName = PageKeys.ENCRYPTION_PROVIDER_NAME;
					for (int i = 0; i < ss.length; i++)
						if (encryptProvName.equals(ss[i].getName()))
							encryptionInstalled = true;
					if (!encryptionInstalled) 
						pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[] {
							PageKeys.NO_CRYPTO });
				}
				boolean reqInstalled = true;

				try {
					req = Class.forName("ru.ZalteVio.JCPRequest.CertGen");
				} catch (Exception e) {
					reqInstalled = false;
				}
				if (!reqInstalled) 
					pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[] {
						PageKeys.NO_JCP_REQUEST });

				try {
					final String alg = properties.getProperty("algorithm");
					final String alias = properties.getProperty("Alias");
					final String dname = properties.getProperty("dname");
					final String server = properties.getProperty("isServer");
					final String passS = properties.getProperty("pass");
					// An empty password is treated as no password, so the certificate alias gets
					// no suffix.
					final String certPass = (passS == null || passS.length() == 0) ? null : passS;
					
					// A key that is not a SpecKey throws ClassCastException here, which the catch
					// below shows as an error dialog.
					final PrivateKey privKey = (PrivateKey) thePrivateKey;
					SpecKey ski = (SpecKey) privKey;
					if (privKey != null) {
						JCPLogger
								.subTrace("Private key algorithm: " + leaf.insideCont.key.getAlgorithm());
						// checkPublic must accept the derived public key, otherwise the method
						// stops with an error dialog.
						final PublicKeyInterface pki = ((PrivateKeyInterface) ski.getSpec()).generatePublic();
						if(!pki.checkPublic()) {
							throw new Exception("Error occurred when public key was checked.");
						}

						// Round-tripping through the X.509 encoding gives a PublicKey object
						// created by the signature provider, matching what KeyFactory produces for
						// that algorithm.
						byte[] state = new InternalGostPublicKey(pki).getEncoded();

						PublicKey pk = KeyFactory.getInstance(alg, signatureProvider).
								generatePublic(new X509EncodedKeySpec(state));

						final KeyPair keyPairK = new KeyPair(pk, privKey);

						Method certGenMet = null;
						// The last public method named Certgen, ignoring case, is used.
						final Method[] certGenMetAll = req.getMethods();
						for (int i = 0; i < certGenMetAll.length; i++)
							if ("Certgen".equalsIgnoreCase(certGenMetAll[i].getName()))
								certGenMet = certGenMetAll[i];
						// The request window is shown before generation; its static osBase and
						// osDer streams are the last two Certgen arguments.
						final CertReq certReqF = new CertReq(pageKeys.pFrame);
						certReqF.pack();
						certReqF.show();
						// Argument order must match Certgen's parameters: provider, algorithm,
						// server flag, key pair, dname, null, the string "self", then the two
						// streams.
						final Object[] pars = new Object[] { signatureProvider, alg, server, keyPairK,
								dname, null, "self", CertReq.osBase, CertReq.osDer };
						// If no Certgen method exists, the array keeps a single null, the cast
						// yields null and reading its subject throws, which the catch reports.
						Certificate[] certAry = new Certificate[1];
						if (certGenMet != null)
							certAry = (Certificate[]) (Certificate[]) certGenMet.invoke(null, pars);
						final X509Certificate ourCert = (X509Certificate) certAry[0];
						JCPLogger.subTrace("Certificate request subject (serial): " + ourCert.getSubjectDN() +
								" (" + ourCert.getSerialNumber().toString(16) + ")");

						// The container node leaves the tree before the new certificate entry is
						// added, and addLeaf then creates the node under the bare alias.
						leaf.deleteLeaf(this.getTreeNode(), pageKeys.topModel);
						Thread.sleep(1000);

						// the password, if any, is stored in the alias after the "::::" separator
						final String certKey = (certPass == null) ? alias
								: alias + "::::" + certPass;
						// The entry alias may carry the password suffix, while the tree node uses
						// the bare alias.
						this.getStore().setCertificateEntry(certKey, ourCert);
						this.addLeaf(alias);

						// Two slots when there is no password, so KEY_NO_PASS can follow
						// KEY_GEN_OK; otherwise one.
						final String[] theReply = new String[(certPass == null) ? 2 : 1];
						theReply[0] = PageKeys.KEY_GEN_OK;
						if (certPass == null)
							theReply[1] = PageKeys.KEY_NO_PASS;
						JOptionPane.showConfirmDialog(pageKeys.pFrame, theReply,
								PageKeys.DONE_MESSAGE,
								JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.INFORMATION_MESSAGE,
								IconsChooser.OK_LARGE_ICON);

					} else
					{
						throw new Exception("Error occurred when private key was checked.");
					}
				} catch (Exception e) {
					// A LicenseException directly wrapped by e, or wrapped one level deeper, as an
					// InvocationTargetException around a wrapper would be, gets its own dialog
					// showing the cause's message.
					if (! pageKeys.isTokenException(e, null)) {
						final Throwable cause = e.getCause();
						if (cause != null && ((cause instanceof LicenseException) ||
								(cause.getCause() instanceof LicenseException))) {
							JOptionPane.showConfirmDialog(pageKeys.pFrame, new String[] {
								e.getCause().getMessage() }, PageKeys.ERROR_TITLE,
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
								IconsChooser.ERROR_LARGE_ICON);
						} else
							pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[] {
								e.toString() });
					}
				}
			}

		}

	}
}




/**
 * Returns the store's alias enumeration, or null when reading fails; a null store is absorbed by
 * the NullPointerException catch and also returns null.
 */
private Enumeration readKeyStore() {
        Enumeration keyStoreContents = null;
        try {
			keyStoreContents = getStore().aliases();
        } catch (KeyStoreException e) {
			if (! pageKeys.isTokenException(e, PageKeys.CANT_READ_STORE_ERROR_MESSAGE))
				pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
						{ PageKeys.CANT_READ_STORE_ERROR_MESSAGE, e.getMessage() });
        } catch (NullPointerException e) {
        }
        return keyStoreContents;
}

/**
 * Chooses the node type for an alias: ContView for a key entry, CerView for a certificate entry,
 * and ContView for anything else. Returns null after a store error or a certificate that is not
 * X.509.
 */
private OutView getLeaf(String fileName) {
	OutView answer = null;
	try {
		boolean goOn = true;
		if (this.getStore().isKeyEntry(fileName))
			answer = new ContView(pageKeys, fileName);
		else if (this.getStore().isCertificateEntry(fileName)) {
			// Certificate entries normally have no chain, so the single certificate is wrapped in
			// a one-element array.
			Certificate[] chnS = this.getStore().getCertificateChain(fileName);
			if (chnS == null) {
				chnS = new Certificate[1];
				try {
					chnS[0] = this.getStore().getCertificate(fileName);
				} catch (ClassCastException ioe) {
					pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
							new String[] {PageKeys.CERT_ISNT_X509});
					goOn = false;
				}
			}
			if (goOn)
				answer = new CerView(pageKeys, fileName, chnS);
		} else
			answer = new ContView(pageKeys, fileName);
	} catch (KeyStoreException e) {
		if (! pageKeys.isTokenException(e, PageKeys.CANT_READ_STORE_ERROR_MESSAGE))
			pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
											  { PageKeys.CANT_READ_STORE_ERROR_MESSAGE, e.getMessage() });
	}
	return answer;
}

/**
 * Persists the store by calling store with a null stream and password, leaving the destination to
 * the provider. Returns true only if that call succeeds.
 */
private boolean save() {
        boolean ok = false;
        try {
                this.getStore().store(null, null);
                ok = true;
        } catch (IOException e) {
			pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
						{ PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE,
						PageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage() });
        } catch (NoSuchAlgorithmException e) {
			pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
						{ PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, e.getMessage() });
        } catch (CertificateException e) {
			pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
						{ PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, e.getMessage() });
        } catch (KeyStoreException e) {
			if (! pageKeys.isTokenException(e, PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE))
				pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
						{ PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, e.getMessage() });
        }
        return ok;
}

/**
 * Opens the store and scrolls the tree to its first child.
 */
boolean tryToOpenAndShow() {
	return this.tryToOpen(true);
}

/**
 * Builds the node for one alias through getLeaf and attaches it under this store's node via the
 * shared tree model.
 */
void addLeaf(String FileName) {
	getLeaf(FileName).createLeaf(getTreeNode(), pageKeys.topModel);
}

/**
 * Reloads the store, enumerates its aliases and rebuilds this node's children; it needs the tree
 * node to exist. Returns true once the aliases were enumerated, including for an empty store, and
 * false when the reload or enumeration fails.
 */
boolean tryToOpen(boolean show) {
    boolean answer = false;
    if (getTreeNode() != null) {
	    if (reload()) {
		Enumeration storeContents = readKeyStore();
		if (storeContents != null) {
			// An empty store clears the inherited wrongLeaf marker.
			if (! storeContents.hasMoreElements())
				wrongLeaf = null;
			// Existing children are removed only after an earlier read, so re-opening does not
			// duplicate nodes.
			if (hasBeenRead()) {
				getTreeNode().removeAllChildren();
				pageKeys.topModel.nodeStructureChanged(getTreeNode());
			}
			while (storeContents.hasMoreElements())
				addLeaf((String) storeContents.nextElement());
			// Scrolls only when asked, when at least one child exists and when the node counts as
			// read.
			if (show && this.pageKeys.topModel.getChildCount(getTreeNode()) > 0 && hasBeenRead())
				this.pageKeys.containerTree.scrollPathToVisible(
						new TreePath(((DefaultMutableTreeNode) pageKeys.topModel.getChild(
								getTreeNode(), 0)).getPath()));
			answer = true;
			}
		}
   }
   return answer;
}

/**
 * Opens the store only on first use; later calls return true without reloading, so writers keep
 * the current instance and tree.
 */
boolean load() {
	if (! hasBeenRead())
		return tryToOpen(false);
	else
		return true;
}

/**
 * Always reports success; failures while opening appear as dialogs instead.
 */
public boolean expand() {
   if (! hasBeenRead())
		tryToOpenAndShow();
   return true;
}


/**
 * Writes a private key entry with the given chain, saves the store and replaces the child node.
 * The alias may carry a "::::" password suffix; for example "cont::::pw" becomes aliasClear "cont"
 * for lookups and the tree node, while the full alias goes to the store. With toAsk, an existing
 * alias requires confirmation, and questionOverride replaces the default question text. Returns
 * the result of save, and false if declined or if loading fails.
 */
boolean setKey(String alias, Key key, char[] password, Certificate[] chain,
		boolean toAsk, String[] questionOverride) {
	boolean ok = false;

	// the alias may carry a password after the "::::" separator
	final int sep = alias.indexOf("::::");
	final String aliasClear
			= (sep >= 0) ? alias.substring(0, sep) : alias;

	if (load()) {
		try {
			boolean readyToSkip = true;
			// Existence is checked under the bare alias, so an entry with a different password
			// suffix still counts as existing.
			if (toAsk && this.getStore().containsAlias(aliasClear)) {
				final String[] question = (questionOverride != null) ? questionOverride
						: new String[] { new StringBuffer(PageKeys.OBJECT_ALREADY_EXIST_1)
						.append(" ").append(aliasClear).append(" ")
						.append(PageKeys.OBJECT_ALREADY_EXIST_2).toString(), PageKeys.REWRITE_1 };
				readyToSkip = (pageKeys.showDeleteQuestion(question) == JOptionPane.YES_OPTION);
			}
			if (readyToSkip) {
				JCPProtectionParameter protParam = new JCPProtectionParameter(password);
				JCPPrivateKeyEntry pKey = new JCPPrivateKeyEntry(
						(PrivateKey) key, chain, true);
				
				// The full alias, suffix included, is what the provider receives.
				this.getStore().setEntry(alias, pKey, protParam);
				ok = this.save();

				// The old node is removed and rebuilt even when save reported failure.
				deleteOffspring(aliasClear);
				this.addLeaf(aliasClear);
			}
		} catch (KeyStoreException e) {
			if (! pageKeys.isTokenException(e, PageKeys.CANT_WRITE_CERT))
				pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
						{ PageKeys.CANT_WRITE_CERT, e.getMessage() });
		} catch (IllegalArgumentException e) {
			pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
						{ PageKeys.CANT_WRITE_CERT, e.getMessage() });
		}
	}
	return ok;
}

/**
 * Collects key generation fields from a dialog and checks two things: the encryption provider for
 * Diffie-Hellman algorithms and the request class. Both must be present before going on. For an
 * existing alias, the user must confirm and then prove the old password by getKey returning a key,
 * before the old node is removed. Generation itself runs asynchronously through genKey.
 */
public void add() {
    try {
        // The result is ignored; a failure leaves the previous store in place.
        load();
        KeyGen.store = getStore();
        Properties properties = pageKeys.getKeyFields().startGetFields(null);
        if (properties.getProperty("Alias") == null || properties.getProperty("pass") == null ||
            properties.getProperty("isServer") == null || properties.getProperty("dname") == null)
            return;

        boolean encryptionInstalled = true;
        if (properties.getProperty("algorithm").equals("GOST3410DHEL") ||
            properties.getProperty("algorithm").equals("GOST3410DH_2012_256") ||
            properties.getProperty("algorithm").equals("GOST3410DH_2012_512")) {
            encryptionInstalled = false;
            Provider[] ss = Security.getProviders();
            String encryptProvName = PageKeys.ENCRYPTION_PROVIDER_NAME;
            for (int i = 0; i < ss.length; i++)
                if (encryptProvName.equals(ss[i].getName()))
                    encryptionInstalled = true;
            if (!encryptionInstalled) 
                pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[] {
                        PageKeys.NO_CRYPTO });
        }
        boolean reqInstalled = true;

        try {
            req = Class.forName("ru.ZalteVio.JCPRequest.CertGen");
        } catch (Exception e) {
            reqInstalled = false;
        }
        if (!reqInstalled) 
            pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[] {
                    PageKeys.NO_JCP_REQUEST });
                
        if (!encryptionInstalled || !reqInstalled)
            return;
            
        final String alias = properties.getProperty("Alias");
        if (this.store.containsAlias(alias)) {
            final String[] question = new String[] { new StringBuffer(PageKeys.OBJECT_ALREADY_EXIST_1)
                        .append(" ").append(alias).append(" ")
                        .append(PageKeys.OBJECT_ALREADY_EXIST_2).toString(), PageKeys.REWRITE_1 };
            switch (pageKeys.showDeleteQuestion(question)) {
                case JOptionPane.YES_OPTION:
                    boolean readyToAdd = false;
                    try {
                        // A temporary ContView supplies the password prompt for the existing
                        // alias.
                        InputPassword.InputPasswordAnswer inputPassword
                                = new ContView(pageKeys, properties.getProperty("Alias"))
                                .getPassword(true);
                        if (inputPassword.pressedOk) {
                            char[] password = inputPassword.password;
                            if (this.getStore().getKey(
                                    properties.getProperty("Alias"), password) != null)
                                readyToAdd = true;
                        }
                    } catch (KeyStoreException e) {
                        readyToAdd = false;
                        if (! pageKeys.isTokenException(e, PageKeys.CANT_READ_CONTAINER))
                            pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
                                        { PageKeys.CANT_READ_CONTAINER, e.getMessage() });
                    } catch (NoSuchAlgorithmException e) {
                        readyToAdd = false;
                        pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
                                    { PageKeys.CANT_READ_CONTAINER, e.getMessage() });
                    } catch (OldKeyException oke) {
                        pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
                                    {PageKeys.CANT_READ_CONTAINER, PageKeys.OLD_KEY});
                    } catch (UnrecoverableKeyException e) {
                        readyToAdd = false;
                        if (! pageKeys.isTokenException(e, PageKeys.CANT_READ_CONTAINER))
                            pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
                                        { PageKeys.CANT_READ_CONTAINER, PageKeys.WRONG_PASS });
                    }

                    if (readyToAdd) {

                        this.mustWrite = true;
                        this.deleteOffspring(properties.getProperty("Alias"));
                        this.genKey(properties);
                    }
                    break;

                // Any other answer, such as no or closing the dialog, cancels generation.
                default:
                    this.mustWrite = false;
                    break;
            }
        }
        else {
            this.mustWrite = true;
            this.genKey(properties);
        }
    } catch (Exception e) {
        if (! pageKeys.isTokenException(e, null))
            pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[] { e.toString() });
    }
}

/**
 * Runs keygen on a new thread named genKey so this call returns at once; keygen reads mustWrite
 * and req from the fields when it runs.
 */
private void genKey(final Properties properties) throws NoSuchAlgorithmException {
    final Runnable thread = new Runnable() {
        public void run() {
            keygen(properties);
        }
    };
    new Thread(thread, "genKey").start();
}

/**
 * Generates a key pair with a provider chosen by the algorithm, gets a self-signed certificate
 * from Certgen, and stores the private key with that certificate under the alias. A non-empty
 * password protects the entry. It then adds the tree node and shows a confirmation.
 */
final void keygen(Properties properties) {
    try {
        final String alg = properties.getProperty("algorithm");
        final String alias = properties.getProperty("Alias");
        final String dname = properties.getProperty("dname");
        final String server = properties.getProperty("isServer");
        final String passS = properties.getProperty("pass");
        // An empty password becomes null, so the entry is stored with a null-password protection
        // parameter.
        final char[] certPass = (passS == null || passS.length() == 0) ? null : passS.toCharArray();

        String provName;

        boolean keyPairGenerated = false;
        if (this.mustWrite) {
            provName = PageKeys.SIGNATURE_PROVIDER_NAME;

            // Diffie-Hellman algorithms, compared here ignoring case, are generated by the
            // encryption provider, while Certgen below still receives the signature provider name.
            if(alg.equalsIgnoreCase("GOST3410DHEL") ||
               alg.equalsIgnoreCase("GOST3410DH_2012_256") ||
               alg.equalsIgnoreCase("GOST3410DH_2012_512")) {
                provName = PageKeys.ENCRYPTION_PROVIDER_NAME;
            }

            final KeyPair keyPairK = KeyPairGenerator.getInstance(alg, provName)
                    .generateKeyPair();
            Method certGenMet = null;

            final Method[] certGenMetAll = req.getMethods();
            for (int i = 0; i < certGenMetAll.length; i++)
                if ("Certgen".equalsIgnoreCase(certGenMetAll[i].getName()))
                    certGenMet = certGenMetAll[i];

            final CertReq certReqF = new CertReq(pageKeys.pFrame);
            certReqF.pack();
            certReqF.show();
            final Object[] pars = new Object[] { PageKeys.SIGNATURE_PROVIDER_NAME, alg, server, keyPairK, dname,
                    null, "self", CertReq.osBase, CertReq.osDer };
            Certificate[] certAry = new Certificate[1];
            if (certGenMet != null)
                certAry = (Certificate[]) (Certificate[]) certGenMet.invoke(null, pars);
            // Pauses one second after Certgen returns, before storing the entry.
            Thread.sleep(1000);

            JCPProtectionParameter protParam = new JCPProtectionParameter(certPass);
            JCPPrivateKeyEntry pKey = new JCPPrivateKeyEntry(keyPairK.getPrivate(), certAry);
            this.getStore().setEntry(alias, pKey, protParam);
            keyPairGenerated = true;
        }
        if (keyPairGenerated) {
           // Two message slots when there is no password so KEY_NO_PASS can be added, otherwise
           // one.
           final int optLength = (certPass == null) ? 2 : 1;
           final String[] theReply = new String[optLength];
           theReply[0] = PageKeys.KEY_GEN_OK;
           if (certPass == null)
              theReply[1] = PageKeys.KEY_NO_PASS;
           this.addLeaf(alias);
           JOptionPane.showConfirmDialog(pageKeys.pFrame, theReply,
                        PageKeys.DONE_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION,
		        JOptionPane.INFORMATION_MESSAGE,
		        IconsChooser.OK_LARGE_ICON);
        }
        
    } catch (Exception e) {
        if (! pageKeys.isTokenException(e, null)) {
            final Throwable cause = e.getCause();
            if (cause != null && ((cause instanceof LicenseException) ||
                                  (cause.getCause() instanceof LicenseException))) {
                JOptionPane.showConfirmDialog(pageKeys.pFrame, new String[] {
                            e.getCause().getMessage() }, PageKeys.ERROR_TITLE,
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
                            IconsChooser.ERROR_LARGE_ICON);
            } else
                pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[] {
                            e.toString() });
        }
    }
}

/**
 * Stores a certificate entry, appending "::::" and the password to the alias when one is given,
 * then saves and rebuilds the node under the bare alias. With toAsk, an existing alias needs
 * confirmation with the container-to-certificate wording. Returns the result of save, and false if
 * declined or loading fails.
 */
boolean setCertificate(String alias, Certificate certificate, boolean toAsk, char[] addPasswordForCer) {
	boolean ok = false;
	if (load()) {
		try {
			boolean readyToSkip = true;
			if (toAsk && this.getStore().containsAlias(alias)) {
				final String[] question
						= new String[] { new StringBuffer(PageKeys.OBJECT_ALREADY_EXIST_1)
						.append(" ").append(alias).append(" ")
						.append(PageKeys.OBJECT_ALREADY_EXIST_2).toString(), PageKeys.Q_CONT_TO_CERT };
				readyToSkip = (pageKeys.showDeleteQuestion(question) == JOptionPane.YES_OPTION);
			}
			if (readyToSkip) {
				final String certKey = (addPasswordForCer == null) ? alias
						: alias + "::::" + String.valueOf(addPasswordForCer);
				this.getStore().setCertificateEntry(certKey, certificate);
				ok = this.save();

				this.deleteOffspring(alias);
				this.addLeaf(alias);
			}
		} catch (KeyStoreException e) {
			if (! pageKeys.isTokenException(e, PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE))
				pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
						{ PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE, e.getMessage() });
		} catch (IllegalArgumentException e) {
			pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
											  { PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE, e.getMessage() });
		}
	}
	return ok;
}

/**
 * Removes the child node whose view name equals alias; if several match, the last one is removed,
 * and no match means nothing happens.
 */
void deleteOffspring(String alias) {
	OutView child = null;
	for (int i = 0; i < this.getTreeNode().getChildCount(); i++) {
		if (((OutView) ((DefaultMutableTreeNode) this.getTreeNode().getChildAt(i)).
						 getUserObject()).getName().equals(alias))
			child = (OutView) ((DefaultMutableTreeNode)
							   this.getTreeNode().getChildAt(i)).getUserObject();
	}
	if (alias!= null && child != null)
		child.deleteLeaf(this.getTreeNode(), this.pageKeys.topModel);
}


private void setStore(KeyStore newStore) {
	this.store = newStore;
}

/**
 * Deletes the store entry named by the node, adding the password suffix when a password is given.
 * It saves, and only after a successful save removes the node and notifies the model. Returns true
 * only in that case.
 */
final boolean deleteAlias(DefaultMutableTreeNode leaf, char[] password) {
	boolean ok = false;
	try {
		String alias = ((OutView) leaf.getUserObject()).getName();
		if (password != null)
			alias += "::::" + String.valueOf(password);
		this.getStore().deleteEntry(alias);
		
		if (this.save()) {
			this.getTreeNode().remove(leaf);
			pageKeys.topModel.nodeStructureChanged(this.getTreeNode());
			ok = true;
		}
	} catch (KeyStoreException e) {
		if (! pageKeys.isTokenException(e, PageKeys.CANT_COPY_F_STORE))
			pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]
					{ PageKeys.CANT_COPY_F_STORE, e.getMessage() });
	}
	return ok;
}

  public void finalize() throws Throwable
  {
     super.finalize();
  }


/**
 * Gets an unloaded KeyStore instance for the named type; contents are loaded later by reload. The
 * icon depends on PageKeys.PROVIDER_TYPE 0 or 1 and the store name; other combinations keep the
 * default store icon.
 */
StoreView(PageKeys pageKeys, String store) throws NoSuchProviderException, KeyStoreException {
	super(pageKeys, store, PageKeys.SOME_STORE_ICON, PageKeys.STORE_NOT_OPEN);
	this.pageKeys = pageKeys;
	this.setStore(KeyStore.getInstance(store, OUR_TOP_SECRET_PROVIDER_NAME));
	switch (PageKeys.PROVIDER_TYPE) {
		case 0: {
			if (store.equals("FloppyStore")) {
				this.setIcon(PageKeys.FAT12_STORE_ICON);
			} else if (store.equals("HDImageStore")) {
				this.setIcon(PageKeys.HDIMAGE_STORE_ICON);
			}
			break;
		}
		case 1: {
			if (store.equals("HDIMAGE")) {
				this.setIcon(PageKeys.HDIMAGE_STORE_ICON);
			} else if (store.equals("REGISTRY")) {
				this.setIcon(PageKeys.REGISTRY_STORE_ICON);
			}
			break;
		}
		default:
			break;
	}
}

}
