/*
 * Holds one process-wide pair of JAX-RS client proxies for the remote crypto service, built with
 * Apache CXF from an address, bearer token and optional exception mapper. Each init call replaces
 * the shared instance, and getInstance throws unless init has run. The digest and signature
 * classes reach the service through cryptoApi.
 */
package ru.obretec.bsb.client;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.ext.logging.LoggingInInterceptor;
import org.apache.cxf.ext.logging.LoggingOutInterceptor;
import org.apache.cxf.jaxrs.client.ClientConfiguration;
import org.apache.cxf.jaxrs.client.JAXRSClientFactory;
import org.apache.cxf.jaxrs.client.ResponseExceptionMapper;
import org.apache.cxf.jaxrs.client.WebClient;

import ru.obretec.bsb.rest.BaseResource;
import ru.obretec.bsb.rest.KeyStoreResource;

public class CryptoClient {

    private BaseResource cryptoApi;
    private KeyStoreResource keyStoreResource;

    /**
     * Shared by all callers and overwritten by each init call; stays null until the first init.
     */
    public static CryptoClient INSTANCE;

    public static void init(String address, String token) {
        INSTANCE = new CryptoClient(address, token, null);
    }

    public static void init(String address, String token, ResponseExceptionMapper exceptionWrapper) {
        INSTANCE = new CryptoClient(address, token, exceptionWrapper);
    }

    public static CryptoClient getInstance() {
        if (INSTANCE == null) {
            throw new IllegalArgumentException("You need keyStore.load with BSBLoadStoreParameter first");
        }
        return INSTANCE;
    }

    private CryptoClient(String address, String token, ResponseExceptionMapper exceptionWrapper) {
        // Both proxies are built from the same address, token and mapper, each with its own
        // provider list and interceptors.
        this.cryptoApi = getClient(address, token, BaseResource.class, exceptionWrapper);
        this.keyStoreResource = getClient(address, token, KeyStoreResource.class, exceptionWrapper);
    }

    public BaseResource cryptoApi() {
        return cryptoApi;
    }

    public KeyStoreResource keyStoreResource() {
        return keyStoreResource;
    }

    private <T> T getClient(String address, String token, Class<T> clazz,
                            ResponseExceptionMapper exceptionWrapper) {
        List<Object> providers = new ArrayList<Object>();
        providers.add(new JacksonJaxbJsonProvider());
        // A null mapper is left out, so only the JSON provider is registered.
        if (exceptionWrapper != null) {
            providers.add(exceptionWrapper);
        }
        T proxy = JAXRSClientFactory.create(address, clazz, providers);
        // Every request from this proxy carries an Authorization header of the form Bearer
        // followed by the token.
        WebClient.client(proxy).authorization("Bearer " + token);
        // Логгирование
        ClientConfiguration config = WebClient.getConfig(proxy);
        config.getInInterceptors().add(new LoggingInInterceptor());
        config.getOutInterceptors().add(new LoggingOutInterceptor());
        return proxy;
    }

    public BaseResource getCryptoApi() {
        return cryptoApi;
    }
}
