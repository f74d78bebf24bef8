/*
 * Supplies the signing key and certificate from a Bouncy Castle BKS file. init registers the
 * provider once the bean is built. The first getKeyStore call loads the file, runs
 * XmlDSignTools.init for BC and caches the store. The key and certificate lookups go through
 * getKeyStore, so either of them can trigger the load.
 */
package ru.obretec.bsb.signature;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.annotation.PostConstruct;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.beans.factory.annotation.Value;

import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CryptoErrorCode;

/**
 * Ключ подписи в файле хранилища BKS провайдера Bouncy Castle (crypto.bks.keystore.path, пароль -
 * crypto.keystore.keyPair.password).
 */
public class KeyStoreWrapperBKS implements KeyStoreWrapper {

    /**
     * The default is empty, and opening an empty path fails, which surfaces as ERROR_INIT_KEYSTORE
     * on first use.
     */
    @Value("${crypto.bks.keystore.path:}")
    private String path;

    /**
     * The same password opens the store file; getPrivateKey is given its own key password.
     */
    @Value("${crypto.keystore.keyPair.password}")
    private String password;

    private KeyStore ks;

    @PostConstruct
    public void init() {
        // Config убирает BC из списка провайдеров
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    @Override
    public KeyStore getKeyStore() {
        try {
            // The load runs until it succeeds once. Because ks is set only after
            // XmlDSignTools.init, a failure in either step leaves ks null, and the next call tries
            // again.
            if (ks == null) {
                KeyStore store = KeyStore.getInstance("BKS", BouncyCastleProvider.PROVIDER_NAME);
                try (InputStream in = new FileInputStream(path)) {
                    store.load(in, password.toCharArray());
                }
                XmlDSignTools.init(BouncyCastleProvider.PROVIDER_NAME);
                ks = store;
            }
        } catch (Exception e) {
            // Every failure in loading or XmlDSignTools.init, checked or not, becomes an
            // ApplicationException carrying the original cause.
            throw new ApplicationException(CryptoErrorCode.ERROR_INIT_KEYSTORE, e);
        }
        return ks;
    }

    @Override
    public PrivateKey getPrivateKey(String alias, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        // The alias must name a private key entry. An absent alias gives null and the error below,
        // while a certificate-only entry makes the cast throw ClassCastException.
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) getKeyStore().getEntry(alias,
                new KeyStore.PasswordProtection(password));
        if (entry == null) {
            throw new ApplicationException(CryptoErrorCode.ERROR_ZALTEVIO_KEY_NOT_FOUND);
        }
        return entry.getPrivateKey();
    }

    @Override
    public X509Certificate getX509Certificate(String alias) throws CertificateException, KeyStoreException {
        X509Certificate certificate = (X509Certificate) getKeyStore().getCertificate(alias);
        // getCertificate returns null for an unknown alias, which is reported as a missing key.
        if (certificate == null) {
            throw new ApplicationException(CryptoErrorCode.ERROR_ZALTEVIO_KEY_NOT_FOUND);
        }
        return certificate;
    }
}
