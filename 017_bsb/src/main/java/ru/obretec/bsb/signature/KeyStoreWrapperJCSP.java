/*
 * Reads keys from a local store of the JCSP provider; the store type is configurable and defaults
 * to HDIMAGE. The store is opened on first use and then reused. Key and certificate lookups both
 * go through getKeyStore, so whichever runs first triggers loading and XmlDSignTools setup.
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

import org.springframework.beans.factory.annotation.Value;

import ru.ZalteVio.JCP.KeyStore.JCPPrivateKeyEntry;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CryptoErrorCode;

public class KeyStoreWrapperJCSP implements KeyStoreWrapper {

    @Value("${crypto.jcsp.keystore.type:HDIMAGE}")
    private String keyStoreType;

    private KeyStore ks;

    @PostConstruct
    public void init() {
        Security.setProperty("crypto.policy", "unlimited");
    }

    @Override
    public synchronized KeyStore getKeyStore() {
        try {
            if (ks == null) {
                KeyStore store = KeyStore.getInstance(keyStoreType, "JCSP");
                store.load(null);
                XmlDSignTools.init("JCSP");
                ks = store;
            }
        } catch (Exception e){
            throw new ApplicationException(CryptoErrorCode.ERROR_INIT_KEYSTORE);
        }
        return ks;
    }

    @Override
    public PrivateKey getPrivateKey(String alias, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        JCPPrivateKeyEntry entry = (JCPPrivateKeyEntry) getKeyStore().getEntry(alias,
                new JCPProtectionParameter(password, true));
        // An entry that has no private key is reported as ERROR_ZALTEVIO_KEY_NOT_FOUND.
        if (entry.getPrivateKey() == null) {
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
        // Parsed again from DER by the default X.509 factory, so the result is a platform
        // certificate object rather than the provider's.
        X509Certificate cer = (X509Certificate) CertificateFactory.getInstance("X509")
                .generateCertificate(new ByteArrayInputStream(certificate.getEncoded()));
        return cer;
    }
}
