/*
 * Opens one key store at startup and serves lookups on it: certificates, certificate chains,
 * creation dates, aliases and password-protected private key entries. It also decodes certificates
 * and public keys from raw bytes. Spring calls init once after injection; init fills the keyStore
 * field that every lookup method reads. Checked key-store and crypto exceptions are rethrown as
 * ApplicationException carrying a crypto or common error code. getPrivateKey goes through
 * getEntry, which unlocks the entry with the record's alias and password.
 */
package ru.obretec.bsb.service;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Enumeration;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import ru.ZalteVio.JCP.KeyStore.JCPPrivateKeyEntry;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.obretec.bsb.dto.PublicKeyInfo;
import ru.obretec.bsb.dto.UserRecords;
import ru.obretec.bsb.exception.ApplicationException;
import ru.obretec.bsb.exception.errors.CommonErrorCode;
import ru.obretec.bsb.exception.errors.CryptoErrorCode;

@Service
public class KeyStoreRegistry {

    /**
     * Both settings come from Spring properties, with the default after the colon, and are read
     * only in init.
     */
    @Value("${bsb.crypto.provider:JCSP}")
    private String provider;
    @Value("${bsb.crypto.keyStoreType:HDIMAGE}")
    private String keyStoreType;

    /**
     * Assigned once by init; until then it is null and any lookup would throw
     * NullPointerException.
     */
    private KeyStore keyStore;

    /**
     * Sets the JDK crypto.policy security property to unlimited before the store is created, then
     * loads the store with null, so no stream is read and the provider initializes the store
     * itself.
     */
    @PostConstruct
    private void init() {
        // A local variable is used so the field is assigned only after load succeeds; any failure
        // aborts bean creation with the field still unset.
        KeyStore keyStore = null;
        Security.setProperty("crypto.policy", "unlimited");
        try {
            keyStore = KeyStore.getInstance(keyStoreType, provider);
            keyStore.load(null);
        } catch (KeyStoreException e) {
            throw new ApplicationException(CryptoErrorCode.KEYSTORE_EXCEPTION, e);
        } catch (NoSuchProviderException e) {
            throw new ApplicationException(CryptoErrorCode.NO_SUCH_PROVIDER_EXCEPTION, e);
        } catch (NoSuchAlgorithmException e) {
            throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION, e);
        } catch (CertificateException e) {
            throw new ApplicationException(CryptoErrorCode.CERTIFICATE_ENCODING_EXCEPTION, e);
        } catch (IOException e) {
            // IOException has no crypto-specific code, so it maps to the generic internal error.
            throw new ApplicationException(CommonErrorCode.INTERNAL_ERROR, e);
        }
        this.keyStore = keyStore;
    }

    /**
     * An unknown alias yields null, because KeyStore.getCertificate returns null for it.
     */
    public X509Certificate getCertificate(String alias){
        try {
            return (X509Certificate)keyStore.getCertificate(alias);
        } catch (KeyStoreException e) {
            throw  new ApplicationException(CryptoErrorCode.KEYSTORE_EXCEPTION);
        } catch (Exception e) {
            throw e;
        }
    }

    public PrivateKey getPrivateKey(UserRecords.Record key){
        return getEntry(key).getPrivateKey();
    }

    /**
     * Returns the store's own enumeration of alias names, which can be used to find keys for
     * getCertificate or getEntry.
     */
    public Enumeration<String> aliases(){
        try {
            return keyStore.aliases();
        } catch (KeyStoreException e) {
            throw  new ApplicationException(CryptoErrorCode.KEYSTORE_EXCEPTION);
        }
    }

    /**
     * The record's password is converted to a char array for the protection parameter, so the
     * record must carry a non-null password. For an alias with no entry, KeyStore.getEntry returns
     * null, and getPrivateKey would then throw NullPointerException.
     */
    public JCPPrivateKeyEntry getEntry(UserRecords.Record key){
        try {
            JCPPrivateKeyEntry entry = (JCPPrivateKeyEntry)keyStore.getEntry(key.getAlias(), new JCPProtectionParameter(key.getPassword().toCharArray(), true));
            return entry;
        } catch (NoSuchAlgorithmException e) {
            throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION);
        } catch (UnrecoverableEntryException e) {
            throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION);
        } catch (KeyStoreException e) {
            throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION);
        }
    }

    /**
     * Returns null for an alias that is not in the store.
     */
    public Date getCreationDate(String alias){
        try {
            return keyStore.getCreationDate(alias);
        } catch (KeyStoreException e) {
            throw new ApplicationException(CryptoErrorCode.KEYSTORE_EXCEPTION);
        }
    }

    /**
     * Returns null when the alias is absent or its entry holds no certificate chain.
     */
    public Certificate[] getCertificateChain(String alias){
        try {
            return keyStore.getCertificateChain(alias);
        } catch (KeyStoreException e) {
            throw new ApplicationException(CryptoErrorCode.KEYSTORE_EXCEPTION);
        }
    }

    /**
     * Parses a single DER or PEM certificate with the default X.509 factory. Any failure,
     * including a null or truncated body, becomes CERTIFICATE_WRONG_ENCODING without the cause.
     */
    public X509Certificate decodeCertificate(byte[] body){

        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X509");
            return (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream(body));
        }catch (Exception e){
            throw new ApplicationException(CryptoErrorCode.CERTIFICATE_WRONG_ENCODING);
        }
    }

    /**
     * The algorithm name selects the KeyFactory, and the bytes must be an X.509
     * SubjectPublicKeyInfo encoding. An unknown algorithm and malformed bytes both end as
     * PUBLIC_KEY_WRONG_ENCODING.
     */
    public PublicKey decodePublicKey(PublicKeyInfo publicKeyInfo){
        try {
            return KeyFactory.getInstance(publicKeyInfo.getAlgorithm())
                             .generatePublic(new X509EncodedKeySpec(publicKeyInfo.getEncoded()));
        } catch (Exception e){
            throw new ApplicationException(CryptoErrorCode.PUBLIC_KEY_WRONG_ENCODING);
        }

    }
}
