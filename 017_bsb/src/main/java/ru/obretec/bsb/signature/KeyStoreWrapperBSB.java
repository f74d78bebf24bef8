/*
 * Reads key material from a key store reached through a provider that is registered at startup.
 * init swaps the security providers, loads the store with the server address, the token and an
 * error mapper, and then initialises XmlDSignTools for the same provider. Certificates are then
 * read from that loaded store.
 */
package ru.obretec.bsb.signature;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.annotation.PostConstruct;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.client.ResponseExceptionMapper;
import org.springframework.beans.factory.annotation.Value;

import ru.obretec.bsb.client.BSBLoadStoreParameter;
import ru.obretec.bsb.dto.RestCommonResponse;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CryptoErrorCode;

public class KeyStoreWrapperBSB implements KeyStoreWrapper {

    @Value("${sign.server.address}")
    private String address;

    @Value("${sign.server.token}")
    private String token;

    private KeyStore ks;

    @PostConstruct
    public void init() throws Exception {
        // A provider is removed only if it is present, so init works whether or not JCSP or JCP
        // were registered earlier.
        if (Security.getProvider("JCSP") != null) Security.removeProvider("JCSP");
        if (Security.getProvider("JCP") != null) Security.removeProvider("JCP");

        // The provider class is loaded by name and created reflectively. It must be registered
        // before KeyStore.getInstance below can resolve provider BSB, and a missing class makes
        // init fail with ClassNotFoundException.
        Class providerClass = Class.forName("ru.obretec.bsb.BSBProvider");
        Security.addProvider((Provider) providerClass.newInstance());
        Security.setProperty("crypto.policy", "unlimited");

        ks = KeyStore.getInstance("BSB", "BSB");
        // Loading needs the injected address and token, so it runs here after injection.
        ks.load(new BSBLoadStoreParameter(address, token, new ExceptionWrapper()));
        XmlDSignTools.init("BSB");
    }

    /**
     * Handed to the load parameter as a CXF response mapper. Instead of returning an exception it
     * always throws CRYPTO_SERVICE_ERROR: with the service's message when the body parses as
     * RestCommonResponse, and without one when it does not.
     */
    public class ExceptionWrapper implements ResponseExceptionMapper<WebApplicationException> {
        @Override
        public WebApplicationException fromResponse(Response response) {
            RestCommonResponse cryptoResponse;
            try {
                cryptoResponse = response.readEntity(RestCommonResponse.class);
            } catch (Exception e) {
                throw new ApplicationException(CryptoErrorCode.CRYPTO_SERVICE_ERROR);
            }
            //  если сработал код ошибки значит все ок, поэтму помечаем ошибку
            // с кодом CRYPTO_SERVICE_ERROR, тоесть ошибку сервиса ( не ошибка клинта)
            throw new ApplicationException(CryptoErrorCode.CRYPTO_SERVICE_ERROR, cryptoResponse.getMessage());
        }

    }

    @Override
    public PrivateKey getPrivateKey(String alias, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        return null;
    }

    @Override
    public X509Certificate getX509Certificate(String alias) throws CertificateException, KeyStoreException {
        // An unknown alias gives null from the key store and is reported as
        // IllegalArgumentException.
        X509Certificate certificate = (X509Certificate) ks.getCertificate(alias);
        if (certificate == null) {
            throw new IllegalArgumentException("ZalteVio key is not found");
        }
        // The certificate is parsed again from its DER encoding by the default X.509 factory, so
        // callers get a platform certificate object rather than the provider's own instance.
        X509Certificate cer = (X509Certificate) CertificateFactory.getInstance("X509")
                .generateCertificate(new ByteArrayInputStream(certificate.getEncoded()));
        return cer;
    }

    @Override
    public KeyStore getKeyStore() {
        return this.ks;
    }
}
