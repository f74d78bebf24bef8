/*
 * Supplies the signing key pair from the injected KeyStoreWrapper under the configured alias and
 * password, and caches each value after it first loads. Both getters turn key store failures into
 * ApplicationException codes in the same way: HTTP 500, HTTP 401, connection or timeout causes,
 * and everything else. The certificate getter also checks the validity period on every call, so a
 * cached certificate that expires while the application runs starts failing.
 */
package ru.obretec.bsb.signature;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.PrivateKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;

import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.NotAuthorizedException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.CryptoResponse;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CryptoErrorCode;

@Component
public class KeyManagerImpl implements KeyManager {

    @Value("${crypto.keystore.keyPair.alias}")
    private String alias;

    @Value("${crypto.keystore.keyPair.password}")
    private String password;

    @Autowired
    private KeyStoreWrapper keyStore;

    /**
     * Cached after the first successful lookup. It stays null after a failure, so the next call
     * queries the key store again.
     */
    private PrivateKey privateKey;

    private X509Certificate certificate;

    @Override
    public PrivateKey getPrivateKey() {
        try {
            if (privateKey == null) {
                privateKey = keyStore.getPrivateKey(alias, password.toCharArray());
            }
        } catch (InternalServerErrorException e) {
            // The service's error body is read as CryptoResponse so that its message reaches the
            // caller under CRYPTO_SERVICE_ERROR.
            CryptoResponse cryptoResponse = e.getResponse().readEntity(CryptoResponse.class);
            throw new ApplicationException(CryptoErrorCode.CRYPTO_SERVICE_ERROR, cryptoResponse.getMessage());
        } catch (NotAuthorizedException e) {
            throw new ApplicationException(CryptoErrorCode.UNAUTHORIZED_ERROR);
        } catch (Exception e) {
            // Only the direct cause is inspected, so a ConnectException nested two levels deep
            // falls through to ERROR_INIT_CERTIFICATE. An ApplicationException raised by the key
            // store is also caught here and re-raised as ERROR_INIT_CERTIFICATE with its message.
            if (e.getCause() instanceof ConnectException || e.getCause() instanceof SocketTimeoutException) {
                throw new ApplicationException(CryptoErrorCode.CONNECTION_ERROR);
            }
            throw new ApplicationException(CryptoErrorCode.ERROR_INIT_CERTIFICATE, e.getMessage());
        }
        return privateKey;
    }

    @Override
    public X509Certificate getCertificate() {
        try {
            if (certificate == null) {
                certificate = keyStore.getX509Certificate(alias);
            }
        } catch (InternalServerErrorException e) {
            CryptoResponse cryptoResponse = e.getResponse().readEntity(CryptoResponse.class);
            throw new ApplicationException(CryptoErrorCode.CRYPTO_SERVICE_ERROR, cryptoResponse.getMessage());
        } catch (NotAuthorizedException e) {
            throw new ApplicationException(CryptoErrorCode.UNAUTHORIZED_ERROR);
        } catch (Exception e) {
            if (e.getCause() instanceof ConnectException || e.getCause() instanceof SocketTimeoutException) {
                throw new ApplicationException(CryptoErrorCode.CONNECTION_ERROR);
            }
            throw new ApplicationException(CryptoErrorCode.ERROR_INIT_CERTIFICATE, e.getMessage());
        }
        try {
            // Runs on every call, including for the cached certificate, against the current time.
            certificate.checkValidity();
        } catch (CertificateNotYetValidException e) {
            throw new ApplicationException(CryptoErrorCode.ERROR_INIT_CERTIFICATE, e.getMessage());
        } catch (CertificateExpiredException e) {
            // The message carries the serial number as uppercase hex and the expiry date as
            // dd.MM.yyyy; for example, serial 255 is shown as FF.
            throw new ApplicationException(CryptoErrorCode.ERROR_CERTIFICATE_EXPIRED,
                    MessageFormat.format("УКЭП Банка с серийным номером: {0} истек срок действия: {1,date,dd.MM.yyyy}",
                            StringUtils.upperCase(certificate.getSerialNumber().toString(16)),
                            certificate.getNotAfter())
            );
        }
        return certificate;
    }
}
