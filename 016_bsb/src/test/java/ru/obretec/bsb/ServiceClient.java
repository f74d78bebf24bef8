package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** HTTP calls to a started service at one port, signed in through its mock identity provider */
class ServiceClient {

    final String api;
    final HttpClient http = HttpClient.newHttpClient();
    final ObjectMapper json = new ObjectMapper();

    ServiceClient(int port) {
        api = "http://127.0.0.1:" + port + "/bsb/api";
    }

    /** GET without a body, else POST; without a session no cookie */
    HttpResponse<String> send(String path, String session, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(api + path)).header("Content-Type", "application/json");
        // A null session sends no cookie. An empty one still sends the header with an empty value,
        // as the token request in login does.
        if (session != null) {
            request.header("Cookie", "session_tracking_id=" + session);
        }
        // An empty body still makes a POST, which startProcess and the token request rely on.
        request.method(body != null ? "POST" : "GET", body != null ? HttpRequest.BodyPublishers.ofString(body) : HttpRequest.BodyPublishers.noBody());
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** the content of an answer that must be 200 */
    JsonNode content(HttpResponse<String> response) throws Exception {
        // The body is the failure message, so a non-200 answer shows what the server said.
        assertEquals(200, response.statusCode(), response.body());
        // Jackson gives null when the answer has no content field.
        return json.readTree(response.body()).get("content");
    }

    /** a new session of a mock token with these claims */
    String login(String claims) throws Exception {
        String token = content(send("/v1/mock/jwt/generate", "", claims)).asText();
        HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(api + "/v1/login"))
                .header("Authorization", "Bearer " + token).header("X-Requested-With", "XMLHttpRequest").build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        // Takes the first Set-Cookie. It must be session_tracking_id followed by ';' and
        // attributes, or the cut is wrong or throws.
        String cookie = response.headers().firstValue("Set-Cookie").orElseThrow();
        return cookie.substring("session_tracking_id=".length(), cookie.indexOf(';'));
    }

    /** a new process of the type; its id */
    long startProcess(String session, String type) throws Exception {
        return content(send("/v1/orders/process/start/" + type + "?confirm=true", session, "")).get("id").asLong();
    }

    /** starts an operation with its payload and waits until it leaves IN_PROCESS */
    JsonNode run(String session, long process, String type, String payload) throws Exception {
        long id = content(send("/v1/orders/process/" + process + "/startOperation/" + type, session, payload)).get("id").asLong();
        // 60 polls 500 ms apart give about 30 seconds before the operation counts as unanswered.
        for (int i = 0; i < 60; i++) {
            for (JsonNode operation : content(send("/v1/orders/process/" + process + "/operations", session, null))) {
                // Any status but IN_PROCESS ends the wait, failures included, so callers check the
                // status themselves.
                if (operation.get("id").asLong() == id && !"IN_PROCESS".equals(operation.get("status").asText())) {
                    return operation;
                }
            }
            Thread.sleep(500);
        }
        throw new AssertionError(type + " " + id + " was not answered");
    }
}
