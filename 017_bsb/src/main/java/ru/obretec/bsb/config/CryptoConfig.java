/*
 * Exposes one key store wrapper bean, which the crypto provider factory builds from the configured
 * provider type.
 */
package ru.obretec.bsb.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.obretec.bsb.signature.CryptoProviderFactory;
import ru.obretec.bsb.signature.KeyStoreWrapper;

@Configuration
public class CryptoConfig {

    /**
     * There is no default value, so context startup fails when crypto.provider.type is unset.
     */
    @Value("${crypto.provider.type}") private  String provider;

    @Bean
    public KeyStoreWrapper keyStoreWrapper() {
        return CryptoProviderFactory.get(provider);
    }
}
