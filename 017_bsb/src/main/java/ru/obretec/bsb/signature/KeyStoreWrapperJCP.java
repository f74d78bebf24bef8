/*
 * Supplies the signing key and certificate from the JCP provider's HDImageStore. init registers
 * JCP and sets crypto.policy to unlimited. The first getKeyStore call loads the store and, once
 * per JVM, runs XmlDSignTools.init for JCP before the store is cached. Certificates are re-parsed
 * before they are returned.
 */
package ru.obretec.bsb.signature;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.annotation.PostConstruct;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.KeyStore.JCPPrivateKeyEntry;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CryptoErrorCode;

/**
 * Ключ подписи в хранилище HDImageStore провайдера JCP.
 */
public class KeyStoreWrapperJCP implements KeyStoreWrapper {

    /** XmlDSignTools.init registers process-wide state: once per JVM, whatever the number of wrappers */
    private static boolean xmlDSignReady;

    /**
     * volatile so that a thread seeing a non-null ks also sees the store fully loaded. Two threads
     * may still both load a store on first use, and the last one stored wins.
     */
    private volatile KeyStore ks;

    @PostConstruct
    public void init() {
        if (Security.getProvider(JCP.PROVIDER_NAME) == null) {
            Security.addProvider(new JCP());
        }
        // A security property that applies to the whole process and to every other provider too.
        Security.setProperty("crypto.policy", "unlimited");
    }

    @Override
    public KeyStore getKeyStore() {
        try {
            if (ks == null) {
                KeyStore store = KeyStore.getInstance(JCP.HD_STORE_NAME, JCP.PROVIDER_NAME);
                // No stream or password is passed; the entries come from the provider's own
                // storage, not from a file named here.
                store.load(null);
                // The lock is on the class because the flag is static; without it, two wrappers
                // loading at once could both run XmlDSignTools.init.
                synchronized (KeyStoreWrapperJCP.class) {
                    if (!xmlDSignReady) {
                        XmlDSignTools.init(JCP.PROVIDER_NAME);
                        xmlDSignReady = true;
                    }
                }
                ks = store;
            }
        } catch (Exception e){
            // Provider, load and XmlDSignTools.init failures all become ERROR_INIT_KEYSTORE.
            throw new ApplicationException(CryptoErrorCode.ERROR_INIT_KEYSTORE, e);
        }
        return ks;
    }

    @Override
    public PrivateKey getPrivateKey(String alias, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        // The cast assumes the provider returns its own JCPPrivateKeyEntry for a key alias.
        JCPPrivateKeyEntry entry = (JCPPrivateKeyEntry) getKeyStore().getEntry(alias,
                new JCPProtectionParameter(password, true));
        // An entry whose key is null is treated the same as a missing alias.
        if (entry == null || entry.getPrivateKey() == null) {
            throw new ApplicationException(CryptoErrorCode.ERROR_ZALTEVIO_KEY_NOT_FOUND);
        }
        return entry.getPrivateKey();
    }

    @Override
    public X509Certificate getX509Certificate(String alias) throws CertificateException, KeyStoreException {
        X509Certificate certificate = (X509Certificate) getKeyStore().getCertificate(alias);
        if (certificate == null) {
            throw new ApplicationException(CryptoErrorCode.ERROR_ZALTEVIO_KEY_NOT_FOUND);
        }
        // The DER is parsed again by the first provider registered for X509, so callers get a
        // standard certificate object rather than the one held by JCP's store.
        return (X509Certificate) CertificateFactory.getInstance("X509")
                .generateCertificate(new ByteArrayInputStream(certificate.getEncoded()));
    }
}
