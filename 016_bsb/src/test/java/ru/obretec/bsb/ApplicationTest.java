package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The service started whole, against the PostgreSQL and RabbitMQ of this machine (.ci/run starts them).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=18210")
class ApplicationTest {

    static final String API = "http://127.0.0.1:18210/bsb/api";

    final HttpClient http = HttpClient.newHttpClient();

    HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void healthcheckAndVersion() throws Exception {
        assertEquals("ok", send(HttpRequest.newBuilder(URI.create(API + "/v1/healthcheck"))).body());
        assertEquals("{\"name\":\"bsb\",\"version\":\"1.0\"}",
                send(HttpRequest.newBuilder(URI.create(API + "/v1/version.json"))).body().trim());
    }
}
