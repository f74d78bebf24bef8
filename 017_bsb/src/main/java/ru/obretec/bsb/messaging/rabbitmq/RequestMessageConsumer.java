/*
 * Executes a process operation by id when it arrives on one of the ESIA/EBS request queues, and
 * reschedules it with a growing delay when execution throws. onMessage calls
 * ProcessProcessor.execute; on any exception it logs the error and resends the id as JSON to
 * delayed.exchange with expiration numAttempt × 5000 ms and the attempt header incremented.
 * onDelayMessage reads that body back into a long and calls onMessage with the header value, so
 * the cycle repeats each time execute throws. The bean is created only under the rabbitmq profile.
 */
package ru.obretec.bsb.messaging.rabbitmq;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.Channel;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.messaging.handler.annotation.Header;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.operation.ProcessProcessor;

@Component
@Profile("rabbitmq")
public class RequestMessageConsumer {
    private static final Logger log = LoggerFactory.getLogger(RequestMessageConsumer.class);

    @Autowired
    private RabbitTemplate template;

    private static final String DELAY_QUEUE_NAME = "DELAY_QUEUE";
    private static final String DELAY_EXCHANGE_NAME = "delayed.exchange";
    private static final String NUM_ATTEMPT_HEADER = "x-num-attempt";
    private static final long RETRY_BACKOFF = 5_000;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private ProcessProcessor processProcessor;

    @RabbitListener(queues = DELAY_QUEUE_NAME)
    public void onDelayMessage(Message message, Channel channel,
                               @Header(value = NUM_ATTEMPT_HEADER, defaultValue = "1") long numAttempt) throws IOException {
        // The listener takes the raw Message, so the body is decoded here from the JSON bytes
        // written by the resend in onMessage.
        long operationId = objectMapper.readValue(message.getBody(), long.class);
        log.info("Operation process message {} with  Attempt {}", operationId, numAttempt);
        onMessage(operationId, channel, numAttempt);
    }

    /**
     * A first delivery on these queues has no attempt header, so numAttempt is 1 and the first
     * retry waits 5 s.
     */
    @RabbitListener(queues = {"ESIA_SEARCH_ACCOUNT","ESIA_REGISTER_ACCOUNT",
        "ESIA_REGISTER_ACCOUNT","EBS_SEND_BIO_DATA","ESIA_REGISTER_BY_SIMPLIFIED","ESIA_CONFIRM_ACCOUNT"})
    public void onMessage(long operationId, Channel channel,
                          @Header(value = NUM_ATTEMPT_HEADER, defaultValue = "1") long numAttempt) throws IOException {
        log.info("Operation process message {}", operationId);
        try {
            processProcessor.execute(operationId);
        } catch (Exception e) {
            log.error("Error: ", e);
            // resend with a growing delay: the message waits out its expiration in the delay
            // exchange's wait queue, which then hands it on to the delay queue (RabbitMQConfig)
            template.send(DELAY_EXCHANGE_NAME, DELAY_QUEUE_NAME, MessageBuilder
                    .withBody(objectMapper.writeValueAsBytes(operationId))
                    .setExpiration(String.valueOf(numAttempt * RETRY_BACKOFF))
                    .setHeader(NUM_ATTEMPT_HEADER, numAttempt + 1)
                    .build());
        }
    }


}
