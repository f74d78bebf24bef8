/*
 * Calls the LUNA service over HTTP with a CXF WebClient. getImageDescriptor posts image bytes and
 * returns the descriptor id, and selfLunaTest asks how similar two such ids are. Both calls go
 * through read, which turns any status other than 200 into an IOException carrying the body and
 * otherwise parses the body with the shared ObjectMapper. Each call creates a new client from the
 * luna.url value.
 */
package ru.obretec.bsb.luna;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.jaxrs.client.WebClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Клиент сервиса сравнения лиц LUNA (luna.url): дескриптор лица по изображению
 * (POST /descriptors) и степень схожести двух дескрипторов от 0 до 1 (GET /similarity).
 */
@Service
public class LunaService {

    private static final Logger log = LoggerFactory.getLogger(LunaService.class);

    @Value("${luna.url}")
    private String lunaUrl;

    @Autowired
    private ObjectMapper objectMapper;

    /** ИД дескриптора лица на изображении */
    public String getImageDescriptor(InputStream image, String contentType) throws IOException {
        // The whole stream is read into memory before posting, and try-with-resources closes the
        // Response afterwards. The caller still owns the input stream and must close it.
        try (Response response = WebClient.create(lunaUrl).path("descriptors")
                .type(contentType).accept(MediaType.APPLICATION_JSON)
                .post(IOUtils.toByteArray(image))) {
            return read(response).get("id").asText();
        }
    }

    /** схожесть лиц двух дескрипторов */
    public Double selfLunaTest(String first, String second) throws IOException {
        try (Response response = WebClient.create(lunaUrl).path("similarity")
                .query("first", first).query("second", second)
                .accept(MediaType.APPLICATION_JSON).get()) {
            // Jackson's asDouble gives 0.0 when the similarity value is not a number.
            Double similarity = read(response).get("similarity").asDouble();
            log.info("LUNA similarity of {} and {}: {}", first, second, similarity);
            return similarity;
        }
    }

    private JsonNode read(Response response) throws IOException {
        // The body is read before the status check so the error message can include it.
        String body = response.readEntity(String.class);
        if (response.getStatus() != Response.Status.OK.getStatusCode()) {
            throw new IOException("LUNA answered " + response.getStatus() + ": " + body);
        }
        return objectMapper.readTree(body);
    }
}
