/*
 * Loads the private keys and certificate chains of one container from its parent key store, and
 * can write them into a store. read queries the store twice under a shared lock, once for each key
 * purpose, and fills exchangeChain and signatureChain as it goes. It marks the object as read only
 * when at least one key came back, and write does nothing until that has happened. ContView
 * creates one of these per container and keeps it once reading succeeds.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.ZalteVio.JCP.KeyStore.JCPPrivateKeyEntry;
import ru.ZalteVio.JCP.KeyStore.OldKeyException;
import ru.ZalteVio.JCP.KeyStore.PasswordLockException;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.ZalteVio.JCP.tools.JCPLogger;

class ContRead {
    private List signatureChain;

    private List exchangeChain;

    /**
     * Set only by read after at least one key was recovered; write checks it and returns false
     * while it is still unset.
     */
    private boolean isRead;

    Key signatureKey;

    Key exchangeKey;

    final ContView containerView;

    ContRead(ContView containerView) {
        this.containerView = containerView;

        signatureChain = new ArrayList();
        exchangeChain = new ArrayList();

        isRead = false;
        signatureKey = exchangeKey = null;
    }

    void read(char[] password) throws NoSuchAlgorithmException,
        UnrecoverableKeyException, KeyStoreException
    {
        // key purpose: 1 - exchange key, 2 - signature key
        Key exchangeKey = getKey(password, 1,
                                 exchangeChain);
        Key signatureKey = getKey(password, 2,
                                  signatureChain);

        // getKey turns most recovery failures into null, so both keys being null is reported as a
        // wrong password; a single null just leaves that key absent.
        if (exchangeKey == null && signatureKey == null)
            throw new UnrecoverableKeyException(PageKeys.WRONG_PASS);

        // Keys are assigned only after both lookups finish, so a throw from either one leaves the
        // previously held keys unchanged.
        this.exchangeKey = exchangeKey;
        this.signatureKey = signatureKey;

        setRead(true);
    }

    boolean write(PageKeys.StoreView dstStore, String newName, char[] password,
                  boolean deleteInput) {
        boolean isWrite = false;
        // Both keys and both chains go over in one call; a key that the container lacks is passed
        // on as null.
        if (isRead())
            isWrite = dstStore.setKey(newName,
                                      getExchangeKey(), getSignatureKey(),
                                      password,
                                      getExchangeChain(), getSignatureChain(),
                                      deleteInput, null, false);
        return isWrite;
    }

    private boolean isRead() {
        return isRead;
    }

    private void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    Key getExchangeKey() {
        return exchangeKey;
    }

    Key getSignatureKey() {
        return signatureKey;
    }

    List getExchangeChain() {
        // Read-only view over the live list, so later setExchangeChain calls show through a view
        // handed out earlier.
        return Collections.unmodifiableList(exchangeChain);
    }

    void setExchangeChain(List exchangeChain) {
        // Clears and refills the same list object instead of replacing it, which keeps views
        // returned by the getter in step.
        this.exchangeChain.clear();
        this.exchangeChain.addAll(exchangeChain);
    }

    List getSignatureChain() {
        return Collections.unmodifiableList(signatureChain);
    }

    void setSignatureChain(List signatureChain) {
        this.signatureChain.clear();
        this.signatureChain.addAll(signatureChain);
    }

	private Key getKey(char[] pass, int keyPurpose, List buff) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		// All lookups share the StaticLastFrame lock, so only one runs at a time across instances;
		// the keys page is registered there before the store is queried.
		synchronized (StaticLastFrame.SYNCHR_OBJECT) {
			StaticLastFrame.addComponent(containerView.keys.page);

			JCPProtectionParameter prParam = new JCPProtectionParameter(pass, false, true, keyPurpose);

			try {
				// The entry is found by the container's alias in the parent store, and the purpose
				// carried in prParam selects which key comes back.
				JCPPrivateKeyEntry keyEntry = (JCPPrivateKeyEntry) containerView.getParentStore().getStore().getEntry(containerView.getName(), prParam);

				if (keyEntry != null) {
					// Certificates are appended to buff rather than replacing its content, so each
					// call adds to what the list already holds; an element that is not an
					// X509Certificate makes the cast throw.
					if (keyEntry.getCertificateChain() != null) {
						Certificate cers[] = keyEntry.getCertificateChain();

						for(Certificate cers1 : cers) {
							buff.add((X509Certificate) cers1);
						}
					}

					return keyEntry.getPrivateKey();
				}
			} catch (OldKeyException e) {
				// Old keys and a password lockout escape to the caller; the other recovery errors
				// are logged and end in a null result.
				throw e;
			} catch (UnrecoverableKeyException e) {
				if(e.getCause() != null && e.getCause() instanceof PasswordLockException)
					throw e;
				
				JCPLogger.thrown(e);
			} catch (UnrecoverableEntryException e) {
				JCPLogger.thrown(e);
			} catch (UnsupportedOperationException e) {
				JCPLogger.thrown(e);
			}

			// Reached on a null entry or a logged failure; returning null lets read go on to the
			// other key purpose.
			StaticLastFrame.removeComponent();
			return null;
		}
	}

    private X509Certificate[] getCerChain() throws KeyStoreException {
        boolean isCertPass = true;

        Certificate[] certs =
            containerView.getParentStore().getStore().
            getCertificateChain(containerView.getName());

        X509Certificate[] cers = new X509Certificate[0];
        if (certs != null) {
            cers = new X509Certificate[certs.length];
            for (int i = 0; i < cers.length; i++) {
                try {
                    cers[i] = (X509Certificate) certs[i];
                } catch (ClassCastException cce) {
                    isCertPass = false;
                    containerView.keys.
                        showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                             new String[] { PageKeys.CERT_ISNT_X509 });
                    break;
                }
            }
        }

        return isCertPass ? cers : new X509Certificate[0];
    }
}
