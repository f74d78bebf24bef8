package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.luna.LunaServer;

/**
 * Biometrics, profiles, agreements and the service routes: the service started against the LUNA
 * stand-in.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {"server.port=18550",
        "spring.quartz.scheduler-name=biometrics", "luna.url=http://127.0.0.1:18551/luna"})
class BiometricsTest {

    static final String BIOMETRICS = "{\"employee\":{\"personnelNum\":\"t5\",\"login\":\"bio5\",\"roles\":[{\"name\":\"bsb_biometrics\"}]},"
            + "\"client\":{\"currentClientId\":\"C5-%s\",\"currentAbsId\":\"ABS5\",\"cifId\":\"CIF5-%1$s\"}}";

    static LunaServer luna;
    final ServiceClient app = new ServiceClient(18550);
    final String run = Long.toString(System.nanoTime(), 36);

    @Autowired
    JdbcTemplate db;

    @BeforeAll
    static void stubs() throws Exception {
        luna = new LunaServer(18551, "/luna");
    }

    @AfterAll
    static void stop() {
        luna.stop();
    }

    @Test
    void serviceStatusAndSignatureSettings() throws Exception {
        String session = app.login(String.format(BIOMETRICS, run));
        assertTrue(app.content(app.send("/v1/service/luna", session, null)).asBoolean());
        assertTrue(app.content(app.send("/v1/service/hbase", session, null)).asBoolean());
        assertTrue(app.json.readTree(app.send("/v1/signature/settings", session, null).body()).get("result").asBoolean());
    }

    @Test
    void agreementsOfProcess() throws Exception {
        String session = app.login(String.format(BIOMETRICS, run));
        JsonNode own = app.content(app.send("/v1/orders/session", session, null));
        long agreement = db.queryForObject("insert into agreement (profile_id, type, agree_date) values (?, 'BANK', now()) returning id",
                Long.class, own.get("profileId").asLong());
        long process = db.queryForObject("insert into process (session_id, type, status) values (?, 'REGISTRATION_BANK', 'STARTED') returning id",
                Long.class, own.get("id").asLong());
        JsonNode agreements = app.content(app.send("/v1/orders/agreement/getAll", session + "; process_id=" + process, null));
        assertEquals(1, agreements.size());
        assertEquals(agreement, agreements.get(0).get("id").asLong());
        assertEquals("A", agreements.get(0).get("sysStatus").asText());
    }
}
