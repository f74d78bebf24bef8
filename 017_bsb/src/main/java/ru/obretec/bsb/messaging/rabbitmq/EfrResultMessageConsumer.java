/*
 * Posts the outcome of a process to an external result endpoint whenever a process id arrives on
 * efr-result-queue, and retries after a growing delay if posting throws. onMessage loads the
 * process and its session, builds a BsbProcessExitParams with a three-valued result code, and
 * POSTs it as JSON with a bearer token taken from the session context. If the POST block throws,
 * the id is resent through the delay exchange with a per-message expiration and an incremented
 * attempt header. onDelayMessage receives it back, drops it past the retry limit, and otherwise
 * runs onMessage again with that attempt number, which lives only in the message header.
 */
package ru.obretec.bsb.messaging.rabbitmq;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.rabbitmq.client.Channel;

import java.io.IOException;
import java.util.Arrays;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.client.WebClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.handler.annotation.Header;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.BsbProcessExitParams;
import ru.obretec.bsb.model.ProcessEntity;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.operation.ProcessTypeEnum;
import ru.obretec.bsb.service.ProcessService;
import ru.obretec.bsb.service.SessionService;

@Component
public class EfrResultMessageConsumer {
    private static final Logger log = LoggerFactory.getLogger(EfrResultMessageConsumer.class);
    private static final String DELAY_QUEUE_NAME = "EFR_DELAY_QUEUE";
    private static final String DELAY_EXCHANGE_NAME = "efr-delayed.exchange";
    private static final String NUM_ATTEMPT_HEADER = "x-num-attempt";
    /**
     * Base delay in milliseconds, multiplied by the attempt number: attempt 1 waits 5 s before
     * redelivery, attempt 3 waits 15 s.
     */
    private static final long RETRY_BACKOFF = 5_000;

    /**
     * Compared with the attempt header in onDelayMessage: attempts 1 to 100 are posted, and the
     * resend carrying 101 is dropped.
     */
    private static final long MAX_RETRIES = 100;

    @Autowired
    private RabbitTemplate template;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private ProcessService processService;

    @Autowired
    private SessionService sessionService;

    /**
     * Falls back to a local mock endpoint when efr.result.url is not configured.
     */
    @Value("${efr.result.url:http://localhost:8080/bsb/api/v1/mock/efr-result}")
    private String efrResultUrl;

    /**
     * A first delivery has no attempt header, so defaultValue 1 applies; redelivered messages
     * carry the value set by the resend below.
     */
    @RabbitListener(queues = "efr-result-queue")
    public void onMessage(Long processId, Channel channel,
                          @Header(value = NUM_ATTEMPT_HEADER, defaultValue = "1") long numAttempt) throws IOException {
        log.info("EFR result process message {}", processId);
        ProcessEntity processEntity = processService.getById(processId);
        // A missing process ends handling without a resend, so the message is consumed and never
        // retried.
        if (processEntity == null) {
            log.error("efr result error - process entity not found {}", processId);
            return;
        }
        SessionEntity sessionEntity = sessionService.getById(processEntity.getSessionId());

        // 1 - success, -1 - failed bank verification, 0 - otherwise
        Boolean processResult = processEntity.getResult();
        // Example: a true result gives 1; false on a BANK_VERIFICATION process gives -1; false on
        // any other type, or a null result, gives 0.
        Integer intProcessResult = processResult == null ? 0 :
                (Boolean.TRUE.equals(processResult) ? 1 :
                        (processEntity.getType() ==  ProcessTypeEnum.BANK_VERIFICATION ? -1 : 0));

        BsbProcessExitParams result = BsbProcessExitParams.builder()
                .efrClientSessionId(sessionEntity.getEfrSessionId())
                .processCode(processEntity.getType().getCode())
                .processId(processEntity.getId())
                .processStatusCode(processEntity.getStatus())
                .processResult(intProcessResult).build();
        // The Response is closed by try-with-resources; only an exception thrown inside this block
        // leads to a resend, while failures in the lookups above propagate out of the listener.
        try (Response response = WebClient.create(efrResultUrl, Arrays.asList(new JacksonJsonProvider(objectMapper)))
                .header("Authorization", "Bearer " + sessionEntity.getContext().get("accessToken"))
                .accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON)
                .post(result)) {
            log.info("Post efr result {} {}", efrResultUrl, result);
        } catch (Exception e) {
            // resend with a growing delay: the message waits out its expiration in the delay
            // exchange's wait queue, which then hands it on to the delay queue (RabbitMQConfig)
            log.error("Retry efr message with process {}", processId);
            // Example: a failure on attempt 2 sets expiration "10000" ms and header 3; the body is
            // the id as JSON, which onDelayMessage reads back as its Long parameter.
            template.send(DELAY_EXCHANGE_NAME, DELAY_QUEUE_NAME, MessageBuilder
                    .withBody(objectMapper.writeValueAsBytes(processId))
                    .setContentType(MessageProperties.CONTENT_TYPE_JSON)
                    .setExpiration(String.valueOf(numAttempt * RETRY_BACKOFF))
                    .setHeader(NUM_ATTEMPT_HEADER, numAttempt + 1)
                    .build());
        }
    }

    /**
     * A resent message reaches the delay queue once its expiration has run out in the wait queue.
     */
    @RabbitListener(queues = DELAY_QUEUE_NAME)
    public void onDelayMessage(Long processId, Channel channel,
                               @Header(value = NUM_ATTEMPT_HEADER, defaultValue = "1") long numAttempt) throws IOException {
        // The limit is checked here, before posting, so a message with an excessive attempt count
        // is logged and discarded.
        if (numAttempt > MAX_RETRIES) {
            log.info("EFR result process {} MAX_RETRIES {} acceded", processId, MAX_RETRIES);
            return;
        }
        log.info("EFR result process {} message", processId);
        // Reuses the same path with the header value, so another failure schedules the next,
        // longer delay.
        onMessage(processId, channel, numAttempt);
    }

}
