package ru.obretec.bsb.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Declarable;
import org.springframework.amqp.core.Declarables;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Active only under the "rabbitmq" profile. Declares the queues the listeners read and the delay
 * exchanges of their retries, and has messages carried as JSON.
 * A delay exchange is a plain direct exchange: a resent message waits in its wait queue until its
 * expiration runs out, and is then dead-lettered to the delay queue, where the listener reads it.
 */
@Configuration
@Profile("rabbitmq")
public class RabbitMQConfig {
    private static final Logger log = LoggerFactory.getLogger(RabbitMQConfig.class);

    @Bean
    public Declarables listenerQueues() {
        return new Declarables(Stream.of("ESIA_SEARCH_ACCOUNT", "ESIA_REGISTER_ACCOUNT", "EBS_SEND_BIO_DATA",
                "ESIA_REGISTER_BY_SIMPLIFIED", "ESIA_CONFIRM_ACCOUNT", "efr-result-queue")
                .map(Queue::new).collect(Collectors.toList()));
    }

    @Bean
    public Declarables delayQueues() {
        return new Declarables(Stream.concat(delay("delayed.exchange", "DELAY_QUEUE"),
                delay("efr-delayed.exchange", "EFR_DELAY_QUEUE")).collect(Collectors.toList()));
    }

    private static Stream<Declarable> delay(String exchangeName, String queueName) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("x-dead-letter-exchange", "");
        arguments.put("x-dead-letter-routing-key", queueName);
        DirectExchange exchange = new DirectExchange(exchangeName);
        Queue waitQueue = new Queue(queueName + ".wait", true, false, false, arguments);
        Binding binding = BindingBuilder.bind(waitQueue).to(exchange).with(queueName);
        log.info("Delay exchange {} holds messages in {} for {}", exchangeName, waitQueue.getName(), queueName);
        return Arrays.<Declarable>asList(exchange, waitQueue, binding, new Queue(queueName)).stream();
    }

    @Bean
    public MessageConverter jsonMessageConverter(ObjectMapper objectMapper) {
        return new Jackson2JsonMessageConverter(objectMapper);
    }
}
