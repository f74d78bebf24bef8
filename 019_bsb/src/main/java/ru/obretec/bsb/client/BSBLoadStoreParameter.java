/*
 * Carries the service address, bearer token and optional exception mapper through KeyStore.load as
 * a load/store parameter whose protection parameter holds the three values.
 */
package ru.obretec.bsb.client;

import java.security.KeyStore;

import org.apache.cxf.jaxrs.client.ResponseExceptionMapper;

public class BSBLoadStoreParameter implements KeyStore.LoadStoreParameter {

    private BSBProtectedParameter parameter;

    public BSBLoadStoreParameter(String address, String token) {
        // The two-argument form leaves the exception mapper null, which CryptoClient treats as no
        // extra provider.
        this(address, token, null);
    }

    public BSBLoadStoreParameter(String address, String token, ResponseExceptionMapper exceptionMapper) {
        parameter = new BSBProtectedParameter(address, token, exceptionMapper);
    }

    @Override
    public BSBProtectedParameter getProtectionParameter() {
        return parameter;
    }

    /**
     * Holder of the three values; each getter returns them as passed in, including null.
     */
    public static class BSBProtectedParameter implements KeyStore.ProtectionParameter {
        private String address;
        private String token;
        private ResponseExceptionMapper exceptionMapper;

        public BSBProtectedParameter(String address, String token, ResponseExceptionMapper exceptionMapper) {
            this.address = address;
            this.token = token;
            this.exceptionMapper = exceptionMapper;
        }

        public String getAddress() {
            return address;
        }

        public String getToken() {
            return token;
        }

        public ResponseExceptionMapper getExceptionMapper() {
            return exceptionMapper;
        }

    }
}
