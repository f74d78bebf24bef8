/*
 * Abstraction over a key store backend. It loads a private key by alias and password and an X.509
 * certificate by alias, and it exposes the underlying KeyStore; CryptoProviderFactory picks the
 * implementation.
 */
package ru.obretec.bsb.signature;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface KeyStoreWrapper {
    PrivateKey getPrivateKey(String alias, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException;

    X509Certificate getX509Certificate(String alias) throws CertificateException, KeyStoreException;

    KeyStore getKeyStore() throws Exception;
}
