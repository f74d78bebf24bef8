/*
 * Exposes the remote crypto service as a JCA key store. Loading it with BSBLoadStoreParameter sets
 * up the CryptoClient singleton, and every later read asks the service through
 * CryptoClient.getInstance, so load must come first. Private keys are never returned. All write
 * operations throw UnsupportedOperationException.
 */
package ru.obretec.bsb;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import ru.obretec.bsb.client.BSBLoadStoreParameter;
import ru.obretec.bsb.client.CryptoClient;

/**
 * Key store of the crypto service: loading it with BSBLoadStoreParameter connects CryptoClient to
 * the service, and the certificates are read from the service. The key stays on the service, which
 * picks it by the token, so the alias given here does not choose it.
 */
public class BSBKeyStore {

    /**
     * The SPI behind a KeyStore of this type. It keeps no state of its own, so each read makes a
     * fresh call to the service.
     */
    public static class BSB extends KeyStoreSpi {

        @Override
        public void engineLoad(KeyStore.LoadStoreParameter param) throws IOException {
            // Any other parameter type, or null, is refused.
            if (!(param instanceof BSBLoadStoreParameter)) {
                throw new IOException("You need keyStore.load with BSBLoadStoreParameter");
            }
            BSBLoadStoreParameter.BSBProtectedParameter parameter = ((BSBLoadStoreParameter) param).getProtectionParameter();
            // The address, token and exception mapper set the process-wide client used by every
            // BSB instance.
            CryptoClient.init(parameter.getAddress(), parameter.getToken(), parameter.getExceptionMapper());
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) throws IOException {
            // KeyStore.load(stream, password), including load(null, null), always fails here.
            throw new IOException("You need keyStore.load with BSBLoadStoreParameter");
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            // the private key never leaves the service
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            // The alias is ignored, so any alias, known or not, gives the service's single
            // certificate.
            return toCertificate(CryptoClient.getInstance().keyStoreResource().certificate().getContent());
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            List<byte[]> chain = CryptoClient.getInstance().keyStoreResource().getCertificateChain().getContent();
            // Each DER certificate in the chain is parsed in the order the service sends it.
            return chain.stream().map(BSB::toCertificate).toArray(Certificate[]::new);
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return CryptoClient.getInstance().keyStoreResource().getCreationDate().getContent();
        }

        @Override
        public Enumeration<String> engineAliases() {
            // The alias list is fetched from the service on each call; engineContainsAlias and
            // engineSize fetch it again.
            return Collections.enumeration(CryptoClient.getInstance().keyStoreResource().aliases().getContent());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return CryptoClient.getInstance().keyStoreResource().aliases().getContent().contains(alias);
        }

        @Override
        public int engineSize() {
            return CryptoClient.getInstance().keyStoreResource().aliases().getContent().size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every alias counts as a key entry, even one the service does not list.
            return true;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            // A reverse lookup from certificate to alias is not offered, so
            // KeyStore.getCertificateAlias gives null.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        private static Certificate toCertificate(byte[] encoded) {
            try {
                return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
            } catch (CertificateException e) {
                // The engine methods cannot throw CertificateException, so a certificate that
                // fails to parse becomes an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
    }
}
