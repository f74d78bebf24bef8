/*
 * Supplies RSA public keys for JWT signature checks, fetched by key id from a JWKS endpoint set by
 * Spring properties. init builds the cached, rate-limited JWKS provider once after injection, and
 * getPublicKeyById depends on it. Both private-key methods throw, so this provider can verify
 * tokens but not sign them.
 */
package ru.obretec.bsb.rest.auth;

import com.auth0.jwk.JwkException;
import com.auth0.jwk.JwkProvider;
import com.auth0.jwk.JwkProviderBuilder;
import com.auth0.jwt.interfaces.RSAKeyProvider;

import java.net.URL;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class JWTKeyProvider implements RSAKeyProvider {

    private static final Logger log = LoggerFactory.getLogger(JWTKeyProvider.class);

    @Value("${jwt.jwks.url:https://jwks.example/am/platform/.well-known/jwks}")
    private String jwkUrl;

    @Value("${jwt.jwks.cache.size:10}")
    private int jwkCacheSize;

    /**
     * With the defaults, up to 10 keys are cached and each is kept for 86400 seconds, one day.
     */
    @Value("${jwt.jwks.cache.time:86400}")
    private int jwkCacheSeconds;

    @Value("${jwt.jwks.rate.bucket.size:10}")
    private int jwkRateBucketSize;

    /**
     * The default bucket of 10 with a 60-second refill period bounds how often keys are fetched
     * from the endpoint.
     */
    @Value("${jwt.jwks.rate.refillRate:60}")
    private int jwkRefillRateSeconds;

    private JwkProvider provider;

    @PostConstruct
    public void init() {
        try {
            final URL url = new URL(this.jwkUrl);
            this.provider = new JwkProviderBuilder(url)
                    .cached(jwkCacheSize, jwkCacheSeconds, TimeUnit.SECONDS)
                    .rateLimited(jwkRateBucketSize, jwkRefillRateSeconds, TimeUnit.SECONDS)
                    .build();
        } catch (final Exception exception) {
            log.error("Could not init JwkProvider", exception);
            // Any failure, such as a malformed URL, stops bean creation. The thrown exception has
            // no message or cause, so the logged error is the only detail.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public RSAPublicKey getPublicKeyById(String keyId) {
        RSAPublicKey publicKey = null;
        try {
            publicKey = (RSAPublicKey) this.provider.get(keyId).getPublicKey();
        } catch (final JwkException exception) {
            log.error("Could read public key from jwk", exception);
        }
        return publicKey;
    }

    @Override
    public RSAPrivateKey getPrivateKey() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPrivateKeyId() {
        throw new UnsupportedOperationException();
    }
}
