/*
 * Holds the keys and certificate chains read from one container of a key store, for the tree node
 * that owns it. read fetches both key parts through getKey, which takes the store entry for part 1
 * (kept as the exchange key) and for part 2 (kept as the signature key) under a shared lock. write
 * then passes everything to a target store view, and clear wipes it. write does nothing until read
 * has finished, because the read flag is set only at the end of read.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.security.auth.DestroyFailedException;

import ru.ZalteVio.JCP.KeyStore.JCPPrivateKeyEntry;
import ru.ZalteVio.JCP.KeyStore.NoSuchKeyException;
import ru.ZalteVio.JCP.KeyStore.OldKeyException;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.ZalteVio.JCP.tools.JCPLogger;

class PageKeys$ContView$ContRead {

        /**
         * Set only after read completes without throwing; write checks it, so an unread object
         * copies nothing.
         */
        private boolean isRead;
        private Key exchangeKey;
        private Key signatureKey;
        private List signatureChain;
	private List exchangeChain;
	final PageKeys$ContView contView;

	PageKeys$ContView$ContRead(PageKeys$ContView contView) {
	    this.contView = contView;
	    signatureChain = new ArrayList();
	    exchangeChain = new ArrayList();
	    isRead = false;
	    signatureKey = null;
	    exchangeKey = null;
	}

        private boolean isRead() {
            return isRead;
        }

        private void setRead(boolean newValue) {
            isRead = newValue;
        }

	Key getExchangeKey() {
            return exchangeKey;
        }

        Key getSignatureKey() {
            return signatureKey;
        }

	List getExchangeChain() {
            return Collections.unmodifiableList(exchangeChain);
        }

        /**
         * Replaces the contents in place, so the list object stays the same and views returned
         * earlier by the getter show the new entries.
         */
        void setExchangeChain(List newVal){
            exchangeChain.clear();
            exchangeChain.addAll(newVal);
        }

        List getSignatureChain() {
            return Collections.unmodifiableList(signatureChain);
        }

        void setSignatureChain(List newVal){
            signatureChain.clear();
            signatureChain.addAll(newVal);
        }

	void read(char[] pass)
	    throws NoSuchAlgorithmException, UnrecoverableKeyException,
		      KeyStoreException
	{
	    // One-element arrays act as out-parameters, so getKey can return both a status code and
	    // the key.
	    Key stxKey[] = new Key [1];
	    Key keyxKey[] = new Key [1];
	    int rc1 = getKey(pass, 1, exchangeChain, stxKey),
		rc2 = getKey(pass, 2, signatureChain, keyxKey);
	    Key stx = stxKey[0];
	    Key keyx = keyxKey[0];
	    // Code 1 comes from an UnsupportedOperationException in getKey. A wrong password is
	    // reported only when neither part yielded a key and at least one part gave code 1. For
	    // example, rc1 = 1 and rc2 = 3 with no keys throws, while rc1 = 3 and rc2 = 3 leaves both
	    // keys null and still marks the container read.
	    boolean exceptionToThrow = stx == null && keyx == null
			&& (rc1 == 1 || rc2 == 1);
	    if (exceptionToThrow) {
		throw new UnrecoverableKeyException(PageKeys.WRONG_PASS);
	    } else {
                exchangeKey = stx;
                signatureKey = keyx;
		setRead (true);
	    }
	}


        /**
         * Returns the count from setKey, or 0 when nothing has been read yet.
         */
        int write (PageKeys$StoreView targetStore,
            String name, char[] pass,
            boolean overwrite, boolean force, boolean addExt)
        {
            int counter = 0;
            if (isRead()) {
                counter = targetStore.setKey(name,
                    getExchangeKey(), getSignatureKey(),
                    pass, getExchangeChain(), getSignatureChain(),
                    overwrite, null, false, -1, force, addExt);
            }
            return counter;
        }

        /**
            ***********************************************************************
            ****Вспомогательные методы взаимодействия с ядром крипто-провайдера***
            ***********************************************************************
          */
	private int getKey(char[] pass, int part, List cert, Key key[])
	    throws KeyStoreException, NoSuchAlgorithmException,
		      UnrecoverableKeyException, ProviderException
	{
	    // Serialises provider access through a lock object shared across the pane, and registers
	    // this page with StaticLastFrame while the store is queried.
	    synchronized (StaticLastFrame.SYNCHR_OBJECT) {
		StaticLastFrame.addComponent(contView.pageKeys.page);
                KeyStore store = contView.getParentStore().getStore();
        	try {
		    // The part number selects which key of the container is fetched: read passes 1 or 2.
		    JCPProtectionParameter jpp = new JCPProtectionParameter(
			pass, true, true, part);

		    KeyStore.Entry entry =
		    	store.getEntry(contView.getName(), jpp);

		    if (entry != null) {
		        JCPPrivateKeyEntry pke = (JCPPrivateKeyEntry)entry;
		        Certificate cc[] = pke.getCertificateChain();
		        // Certificates are appended and existing entries are kept, so the list should
		        // start empty, as it does for a fresh object used by read.
		        if (cc != null)
		           for (Certificate c : cc)
			       cert.add((X509Certificate)c);

		        key[0] = pke.getPrivateKey();
		    }
		}catch (OldKeyException e){
		    throw e;
		} catch (UnrecoverableKeyException eOne) {
		    // A missing key, thrown directly or as the cause, yields code 3 so the other part can
		    // still be read; any other unrecoverable-key failure propagates to the caller.
		    if (((eOne instanceof NoSuchKeyException))
			|| (eOne.getCause() != null
			    && (eOne.getCause() instanceof NoSuchKeyException))) {
			JCPLogger.thrown(eOne);
			return 3;
                    } else {
			JCPLogger.thrown(eOne);
			throw eOne;
		    }
		} catch (UnrecoverableEntryException eOne) {
		    JCPLogger.thrown(eOne);
		    return 3;
		} catch (UnsupportedOperationException eOne) {
		    JCPLogger.thrown(eOne);
		    return 1;
		}

		// Reached only when nothing was caught, including when the store returned no entry; that
		// case also gives 0 and leaves the key slot null.
		StaticLastFrame.removeComponent();
		return 0;
	    }
	}

        /**
         * Resets the read state. Keys that are PrivateKey instances are destroyed first, and a
         * failed destroy is ignored so the references are still dropped.
         */
        public void clear() {
            setRead(false);
            signatureChain.clear();
            exchangeChain.clear();
            if (signatureKey != null) {
                if (signatureKey instanceof PrivateKey) {
                    try {
                        ((PrivateKey)signatureKey).destroy();
                    } catch (DestroyFailedException e) {
                    }
                }
                signatureKey = null;
            }
            if (exchangeKey != null) {
                if (exchangeKey instanceof PrivateKey) {
                    try {
                        ((PrivateKey)exchangeKey).destroy();
                    } catch (DestroyFailedException e) {
                    }
                }
                exchangeKey = null;
            }
        }


}
