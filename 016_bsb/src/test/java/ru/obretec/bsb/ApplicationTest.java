package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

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

    static final String API = "http://127.0.0.1:18210/bsb/api";
    static final String BIOMETRICS = "{\"employee\":{\"personnelNum\":\"t1\",\"login\":\"bio\",\"roles\":[{\"name\":\"bsb_biometrics\"}]},"
            + "\"client\":{\"currentClientId\":\"C1\",\"currentAbsId\":\"ABS1\",\"cifId\":\"CIF1\"}}";
    static final String AUDITOR = "{\"employee\":{\"personnelNum\":\"t2\",\"login\":\"aud\",\"roles\":[{\"name\":\"bsb_auditor\"}]}}";

    final HttpClient http = HttpClient.newHttpClient();
    final ObjectMapper json = new ObjectMapper();

    HttpResponse<String> send(String path, String cookie, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(API + path)).header("Content-Type", "application/json");
        if (cookie != null) {
            request.header("Cookie", "session_tracking_id=" + cookie);
        }
        request.method(body != null ? "POST" : "GET", body != null ? HttpRequest.BodyPublishers.ofString(body) : HttpRequest.BodyPublishers.noBody());
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** signs in with a mock token of these claims; the session's tracking id */
    String login(String claims) throws Exception {
        String token = json.readTree(send("/v1/mock/jwt/generate", null, claims).body()).get("content").asText();
        HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(API + "/v1/login"))
                .header("Authorization", "Bearer " + token).header("X-Requested-With", "XMLHttpRequest").build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        String cookie = response.headers().firstValue("Set-Cookie").orElseThrow();
        return cookie.substring("session_tracking_id=".length(), cookie.indexOf(';'));
    }

    @Test
    void healthcheckAndVersion() throws Exception {
        assertEquals("ok", send("/v1/healthcheck", null, null).body());
        assertEquals("{\"name\":\"bsb\",\"version\":\"1.0\"}", send("/v1/version.json", null, null).body().trim());
    }

    @Test
    void loginMakesSessionAndLogoutEndsIt() throws Exception {
        String session = login(BIOMETRICS);
        JsonNode content = json.readTree(send("/v1/orders/session", session, null).body()).get("content");
        assertEquals(session, content.get("trackingId").asText());
        assertEquals("ROLE_BIOMETRICS", content.get("operator").get("roles").get(0).asText());
        assertEquals("Тестов Тест Тестович", content.get("client").get("fio").asText());
        assertEquals("CIF1", content.get("profile").get("cifId").asText());

        assertEquals(200, send("/v1/logout", session, null).statusCode());
        assertEquals(401, send("/v1/orders/session", session, null).statusCode());
    }

    @Test
    void noSessionOrRoleIsUnauthorized() throws Exception {
        assertEquals(401, send("/v1/orders/session", null, null).statusCode());
        assertEquals(401, send("/v1/orders/event/list", login(BIOMETRICS), "{}").statusCode());
    }

    @Test
    void loginEventIsListed() throws Exception {
        String session = login(AUDITOR);
        JsonNode events = json.readTree(send("/v1/orders/event/list", session, "{\"type\":\"LOGIN\",\"limit\":5}").body()).get("content");
        boolean found = false;
        for (JsonNode event : events) {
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
        amqpAdmin.purgeQueue("EFR_DELAY_QUEUE.wait", false);
        Long sessionId = jdbc.queryForObject("insert into session (tracking_id, status, context)"
                + " values (?, 'C', '{\"accessToken\":\"t\"}'::jsonb) returning id", Long.class, UUID.randomUUID());
        Long processId = jdbc.queryForObject("insert into process (session_id, type, status)"
                + " values (?, 'BANK_VERIFICATION', 'FINISHED') returning id", Long.class, sessionId);
        rabbit.convertAndSend("efr-result-queue", processId);
        // the failed post waits 5 s in the wait queue, comes back through the delay queue, fails again
        Thread.sleep(7000);
        Message retry = rabbit.receive("EFR_DELAY_QUEUE.wait", 10000);
        assertEquals(processId, json.readValue(retry.getBody(), Long.class));
        assertEquals(3L, ((Number) retry.getMessageProperties().getHeaders().get("x-num-attempt")).longValue());
    }
}
