package ru.ZalteVio.JCP.ControlPane;

import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Holds the key and certificate chain read from a key container entry; saveTo does nothing until
 * load has succeeded.
 */
class PageKeys$ContView$ContRead {

    /**
     * Read certificates and a key and save it to local variables.
     *
     * @param password to unlock the key
     * @exception NoSuchAlgorithmException  secret is unaccessible
     * @exception UnrecoverableKeyException secret cannot be recovered
     * @exception KeyStoreException         cannot read key descriptor
     */
    final void load(char[] password)
            throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
        // The key is read first, so if that throws, the fields are untouched and loaded stays
        // false.
        Key key5 = readKey(password);
        X509Certificate[] chain = readCertificateChain();
        // An empty chain is stored as null, so getCertificates returns null for a key without
        // certificates or with a non-X.509 one.
        if (chain.length == 0) {
            // There is no chain, set it to null.
            chain = null;
        }
        key = key5;
        certificates = chain;
        loaded = true;
    }

    final boolean saveTo(PageKeys$StoreView view, String name, char[] password, boolean confirm) {
        boolean ok = false;
        if (loaded) {
            ok = view.saveKeyEntry(name, key, password, certificates, confirm, null);
        }
        return ok;
    }

    final Key getKey2() {
        return key;
    }

    final X509Certificate[] getCertificates() {
        return certificates;
    }

    /**
     * Read and save key from a key store.
     *
     * @param password to unlock the key
     * @return key read
     * @exception KeyStoreException         a key read error
     * @exception NoSuchAlgorithmException  no such algorithm available
     * @exception UnrecoverableKeyException cannot read key with the password
     */
    private Key readKey(char[] password)
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        Key key5 = null;

        // The panel is set and the key read while holding the PanelHolder lock, so these steps of
        // different readers do not interleave.
        synchronized (PanelHolder.INSTANCE) {
            PanelHolder.setPanel(PageKeys$ContView.getKeys(view).rootPanel);

            key5 = PageKeys$StoreView.getKeyStore(PageKeys$ContView.getStoreView(view)).getKey(view.getTitle(),
                                                                    password);
            PanelHolder.clearPanel();
        }

        return key5;
    }

    /**
     * Read and save a certificate chain from the store.
     *
     * @return chain
     * @exception KeyStoreException a key read error
     */
    private X509Certificate[] readCertificateChain()
            throws KeyStoreException {
        // The entry alias is the view title.
        Certificate[] chain = PageKeys$StoreView.getKeyStore(PageKeys$ContView.getStoreView(view))
                .getCertificateChain(view.getTitle());
        boolean ok = true;
        X509Certificate[] converted = new X509Certificate[0];
        if (chain != null) {
            // Convert a chain to X509Certificate
            converted = new X509Certificate[chain.length];
            // The first element that is not X.509 ends the conversion, and the whole chain is
            // dropped, not just that element.
            for (int i = 0; i < converted.length; i++) {
                try {
                    converted[i] = (X509Certificate)chain[i];
                } catch (ClassCastException e) {
                    PageKeys.showErrorDialogFor(PageKeys$ContView.getKeys(view), PageKeys.getErrorTitle(),
                            new String[]{PageKeys.getNotX509Message()});
                    ok = false;
                    break;
                }
            }
        }
        if (ok) {
            return converted;
        } else {
            return new X509Certificate[0];
        }
    }

    static X509Certificate[] certificatesOf(PageKeys$ContView$ContRead read) {
        return read.certificates;
    }

    private boolean loaded;

    // Key
    private Key key;

    // Certificate chain associated with the key.
    private X509Certificate[] certificates;

    PageKeys$ContView$ContRead(final PageKeys$ContView view) {
        this.view = view;
        certificates = null;
        key = null;
        loaded = false;
    }

    static Key keyOf(PageKeys$ContView$ContRead read) {
        return read.key;
    }


    private final PageKeys$ContView view;


}
