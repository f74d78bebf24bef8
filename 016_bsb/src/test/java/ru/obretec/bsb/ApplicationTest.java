/*
 * Starts the whole Spring Boot application on fixed port 18210 and drives it over HTTP through
 * ServiceClient. app.login takes a JSON body with an employee and an optional client, and returns
 * the session tracking id that later send calls pass as the cookie. The retry test bypasses HTTP:
 * it writes rows through JdbcTemplate and messages through RabbitTemplate. efr.result.url points
 * at port 18219, where nothing listens, so every result post fails.
 */
package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The service started whole, against the PostgreSQL and RabbitMQ of this machine (.ci/run starts them);
 * its own mock routes stand in for the identity provider and the bank's client data; nothing answers
 * at the EFR result address.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {"server.port=18210", "efr.result.url=http://127.0.0.1:18219/efr"})
class ApplicationTest {

    // An operator with the bsb_biometrics role and a current client; AUDITOR carries a different
    // role and no client.
    static final String BIOMETRICS = "{\"employee\":{\"personnelNum\":\"t1\",\"login\":\"bio\",\"roles\":[{\"name\":\"bsb_biometrics\"}]},"
            + "\"client\":{\"currentClientId\":\"C1\",\"currentAbsId\":\"ABS1\",\"cifId\":\"CIF1\"}}";
    static final String AUDITOR = "{\"employee\":{\"personnelNum\":\"t2\",\"login\":\"aud\",\"roles\":[{\"name\":\"bsb_auditor\"}]}}";

    // The port must equal server.port in the annotation above.
    final ServiceClient app = new ServiceClient(18210);

    @Test
    void healthcheckAndVersion() throws Exception {
        assertEquals("ok", app.send("/v1/healthcheck", null, null).body());
        // trim drops any trailing newline after the JSON.
        assertEquals("{\"name\":\"bsb\",\"version\":\"1.0\"}", app.send("/v1/version.json", null, null).body().trim());
    }

    @Test
    void loginMakesSessionAndLogoutEndsIt() throws Exception {
        String session = app.login(BIOMETRICS);
        JsonNode content = app.json.readTree(app.send("/v1/orders/session", session, null).body()).get("content");
        assertEquals(session, content.get("trackingId").asText());
        assertEquals("ROLE_BIOMETRICS", content.get("operator").get("roles").get(0).asText());
        assertEquals("Тестов Тест Тестович", content.get("client").get("fio").asText());
        assertEquals("CIF1", content.get("profile").get("cifId").asText());

        assertEquals(200, app.send("/v1/logout", session, null).statusCode());
        // The same tracking id that worked before logout is refused afterwards, so logout ends the
        // session on the server side.
        assertEquals(401, app.send("/v1/orders/session", session, null).statusCode());
    }

    @Test
    void noSessionOrRoleIsUnauthorized() throws Exception {
        assertEquals(401, app.send("/v1/orders/session", null, null).statusCode());
        String session = app.login(BIOMETRICS);
        // A biometrics operator may not list events.
        assertEquals(401, app.send("/v1/orders/event/list", session, "{}").statusCode());
        // an operator sees the data of the session's client only
        assertEquals(401, app.send("/v1/orders/client/info/0", session, null).statusCode());
        // the SMEV request details need an operator's role, as in the orders resource
        assertEquals(401, app.send("/v1/service/SMEV/0", app.login(AUDITOR), null).statusCode());
    }

    @Test
    void loginEventIsListed() throws Exception {
        String session = app.login(AUDITOR);
        JsonNode events = app.json.readTree(app.send("/v1/orders/event/list", session, "{\"type\":\"LOGIN\",\"limit\":5}").body()).get("content");
        boolean found = false;
        for (JsonNode event : events) {
            // With |=, found stays true once any event matches; a match needs objectId equal to
            // the tracking id and a true result.
            found |= session.equals(event.get("objectId").asText()) && event.get("result").asBoolean();
        }
        assertTrue(found, events.toString());
    }

    @Autowired
    RabbitTemplate rabbit;
    @Autowired
    AmqpAdmin amqpAdmin;
    @Autowired
    JdbcTemplate jdbc;

    @Test
    void efrResultIsRetriedThroughDelayQueue() throws Exception {
        // Purging first keeps a leftover message from an earlier run from being received as this
        // test's retry.
        amqpAdmin.purgeQueue("EFR_DELAY_QUEUE.wait", false);
        // A random UUID as tracking id keeps the inserted session from clashing with rows already
        // in the database.
        Long sessionId = jdbc.queryForObject("insert into session (tracking_id, status, context)"
                + " values (?, 'C', '{\"accessToken\":\"t\"}'::jsonb) returning id", Long.class, UUID.randomUUID());
        Long processId = jdbc.queryForObject("insert into process (session_id, type, status)"
                + " values (?, 'BANK_VERIFICATION', 'FINISHED') returning id", Long.class, sessionId);
        // The message body is only the process id; the consumer of efr-result-queue posts that
        // process's result to efr.result.url.
        rabbit.convertAndSend("efr-result-queue", processId);
        // the failed post waits 5 s in the wait queue, comes back through the delay queue, fails again
        Thread.sleep(7000);
        Message retry = rabbit.receive("EFR_DELAY_QUEUE.wait", 10000);
        assertEquals(processId, app.json.readValue(retry.getBody(), Long.class));
        assertEquals(3L, ((Number) retry.getMessageProperties().getHeaders().get("x-num-attempt")).longValue());
    }
}
