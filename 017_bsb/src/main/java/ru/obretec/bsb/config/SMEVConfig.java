/*
 * Registers the SMEV-backed implementation as the RequestProducer bean, but only while the smev
 * profile is active; without that profile this class adds no producer.
 */
package ru.obretec.bsb.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

import ru.obretec.bsb.messaging.SMEVRequestProducerImpl;
import ru.obretec.bsb.operation.RequestProducer;

@Configuration
@Profile("smev")
public class SMEVConfig {

    @Bean
    public RequestProducer requestProducer() {
        return new SMEVRequestProducerImpl();
    }
}
