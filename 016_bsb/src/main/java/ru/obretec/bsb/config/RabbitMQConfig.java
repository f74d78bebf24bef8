package ru.obretec.bsb.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Active only under the "rabbitmq" profile; it declares no beans, only a logger.
 */
@Configuration
@Profile("rabbitmq")
public class RabbitMQConfig {
    private static final Logger log = LoggerFactory.getLogger(RabbitMQConfig.class);
}
