/*
 * Starts the service on port 18450 with a PER_CLASS lifecycle, so the non-static @BeforeAll can
 * fill instance fields once for all tests. Setup logs in employees with four roles in filial
 * F<run> and inserts, through JdbcTemplate, a finished process with three finished operations and
 * a request row holding a registration answer. It also records the period from the start to the
 * end of setup. Tests read this data back through the dictionary, settings, event, operation and
 * report routes, compare CSV exports, and trigger Quartz jobs by key, then poll with await.
 */
package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import ru.obretec.bsb.etl.report.EmploeeyReport;
import ru.obretec.bsb.quartz.UpdateOperatorsJob;

/**
 * Dictionaries, settings, events, operations and reports over data put in the database, and the
 * database jobs run through the service's own Quartz scheduler.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18450", "cron.path.ProfileDeduplicationJobTrigger=target/deduplication"})
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DataRoutesTest {

    // The ESIA_REGISTER CSV is expected to render this answer as status, code and message.
    static final String ANSWER = "<r:ESIARegisterResponse xmlns:r=\"urn://fenbevex/esia/reg_service/register/1.4.0\""
            + " xmlns:t=\"urn://fenbevex/esia/commons/rg_sevices_types/1.4.0\"><r:status>VALIDATION_FAILED</r:status>"
            + "<r:errorStatusInfo><t:Code>E1</t:Code><t:Message>no SNILS</t:Message></r:errorStatusInfo></r:ESIARegisterResponse>";

    // Base-36 milliseconds make the codes, filial and client ids unique to this run.
    final String run = Long.toString(System.currentTimeMillis(), 36);
    final ServiceClient app = new ServiceClient(18450);

    @Autowired
    JdbcTemplate db;
    @Autowired
    Scheduler scheduler;
    @Autowired
    AutowireCapableBeanFactory beans;

    // Tracking ids of the sessions, the ids of the inserted rows and the report period, all filled
    // once by data().
    String admin, auditor, analytics, bio, period;
    long profileId, deactivation, verification, registration;
    OffsetDateTime start;

    JsonNode call(String path, String cookie, String body) throws Exception {
        return app.json.readTree(app.send(path, cookie, body).body());
    }

    /** the element of the array whose field has this value */
    static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode item : array) {
            if (value.equals(item.path(field).asText())) {
                return item;
            }
        }
        throw new AssertionError(value + " not in " + array);
    }

    /** signs in an employee of filial F<run> with one role (and the client, if given); the session's tracking id */
    String login(String id, String role, String client) throws Exception {
        // With run "k1", login("a", "admin", "") gives personnelNum "ak1", filial "Fk1" and role
        // bsb_admin; client must start with a comma, since it follows the employee object.
        return app.login("{\"employee\":{\"personnelNum\":\"" + id + run + "\",\"login\":\"" + id + "\",\"filial\":\"F" + run
                + "\",\"roles\":[{\"name\":\"bsb_" + role + "\"}]}" + client + "}");
    }

    // Polls every 200 ms for at most 50 rounds, about 10 s, then checks once more so that a
    // timeout fails as an assertion.
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(200);
        }
        assertTrue(done.call());
    }

    /** a filial, and a client's session with a finished process of three operations, one with its SMEV answer */
    @BeforeAll
    void data() throws Exception {
        // Taken before any login, so the events of setup fall on or after start.
        start = OffsetDateTime.now();
        admin = login("a", "admin", "");
        // The filial code equals the employees' filial, so its name can appear in reports and CSV
        // rows.
        call("/v1/dictionary/element/save/filial", admin, "{\"code\":\"F" + run + "\",\"value\":\"Filial-" + run + "\"}");
        auditor = login("u", "auditor", "");
        analytics = login("n", "analytics", "");
        bio = login("b", "biometrics", ",\"client\":{\"currentClientId\":\"C" + run + "\",\"currentAbsId\":\"0042\",\"cifId\":\"CIF" + run + "\"}");
        JsonNode session = call("/v1/orders/session", bio, null).get("content");
        profileId = session.get("profileId").asLong();
        // The process is tied to the biometrics session's id, so it belongs to that client's
        // profile.
        long process = db.queryForObject("insert into process (session_id, type, status, result, finish_time)"
                + " values (?, 'REGISTRATION_BANK', 'FINISHED', true, now()) returning id", Long.class, session.get("id").asLong());
        String operation = "insert into operation (process_id, session_id, type, status, result, context)"
                + " values (?, ?, ?, 'FINISHED', true, cast(? as jsonb)) returning id";
        // A null context is cast to a JSON null.
        deactivation = db.queryForObject(operation, Long.class, process, session.get("id").asLong(), "PROFILE_DEACTIVATION", null);
        verification = db.queryForObject(operation, Long.class, process, session.get("id").asLong(), "VERIFICATION",
                "{\"score\":0.93,\"result\":true,\"attempt\":1}");
        registration = db.queryForObject(operation, Long.class, process, session.get("id").asLong(), "ESIA_REGISTER_ACCOUNT", null);
        // The request row shares its id with the registration operation, which links the answer to
        // that operation.
        db.update("insert into request (id, ext_id, request_body, answer_body, answer_received) values (?, ?, '<r/>', ?, now())",
                registration, "M" + run, ANSWER);
        // The tail of a JSON object that each report call opens with its type.
        period = ",\"startDate\":\"" + start + "\",\"endDate\":\"" + OffsetDateTime.now() + "\"}";
    }

    @Test
    void routesAnswerWhatTheDataHolds() throws Exception {
        find(call("/v1/dictionary/list", admin, "{}").get("content"), "code", "serviceType");
        assertEquals("filial", call("/v1/dictionary/filial", analytics, null).get("content").get("code").asText());
        long filial = find(call("/v1/dictionary/element/list/filial?limit=1000", bio, null).get("content"), "code", "F" + run).get("id").asLong();
        assertEquals("filial", call("/v1/dictionary/element/" + filial, bio, null).get("content").get("dictionary").get("code").asText());

        String code = "k" + run;
        assertEquals(1, call("/v1/settings/save", admin, "{\"code\":\"" + code + "\",\"value\":\"1\"}").get("content").asInt());
        assertEquals(401, app.send("/v1/settings/save", auditor, "{\"code\":\"" + code + "\"}").statusCode());
        // Runs the settings job at once, so the active list can pick up the new code without
        // waiting for its schedule.
        scheduler.triggerJob(JobKey.jobKey("UpdateSettingsJob"));
        await(() -> call("/v1/settings/getAllActive", bio, null).get("content").findValuesAsText("code").contains(code));
        assertEquals(1, call("/v1/settings/saveAll", admin, "[{\"code\":\"" + code + "\",\"value\":\"2\"}]").get("content").asInt());
        // The history lists the newest value first.
        assertEquals(List.of("2", "1"), call("/v1/settings/history/list", analytics, "{\"code\":\"" + code + "\"}").get("content").findValuesAsText("value"));

        assertTrue(call("/v1/orders/event/types", auditor, null).get("content").toString().contains("\"LOGIN\""));
        // A LOGIN event is matched by an objectId equal to the biometrics session's tracking id.
        long login = find(call("/v1/orders/event/list", auditor, "{\"type\":\"LOGIN\",\"profileId\":" + profileId + "}").get("content"), "objectId", bio).get("id").asLong();
        assertEquals(bio, call("/v1/orders/event/details/" + login, analytics, null).get("content").get("session").get("trackingId").asText());

        assertTrue(call("/v1/orders/operation/types", auditor, null).get("content").toString().contains("\"VERIFICATION\""));
        JsonNode operations = call("/v1/orders/operation/list", auditor, "{\"types\":[\"VERIFICATION\"],\"profileId\":" + profileId + "}").get("content");
        assertEquals(1, operations.size());
        assertEquals(verification, operations.get(0).get("id").asLong());
        JsonNode details = call("/v1/orders/operation/details/" + registration, auditor, null).get("content");
        assertEquals("REGISTRATION_BANK", details.get("operation").get("process").get("type").asText());
        assertEquals("M" + run, details.get("request").get("extId").asText());
        assertEquals("PROFILE_DEACTIVATION", call("/v1/orders/operation/" + deactivation, bio, null).get("content").get("type").asText());

        assertTrue(call("/v1/report/types", auditor, null).get("content").toString().contains("\"BSB_DEACTIVATE\""));
        // Exactly one deactivation falls in the period: the one inserted in setup.
        assertEquals(1, call("/v1/report/count", analytics, "{\"type\":\"BSB_DEACTIVATE\"" + period).get("content").get("count").asInt());
        assertEquals(registration, call("/v1/report/list", auditor, "{\"type\":\"ESIA_REGISTER\"" + period).get("content").get(0).get("id").asLong());
        assertEquals(401, app.send("/v1/report/types", bio, null).statusCode());
    }

    @Test
    void dictionaryElementChangesAreJournaled() throws Exception {
        String code = "E" + run, save = "/v1/dictionary/element/save/office";
        assertTrue(call(save, admin, "{\"code\":\"" + code + "\",\"value\":\"v1\"}").get("result").asBoolean());
        long id = find(call("/v1/dictionary/element/list/office?limit=1000", admin, null).get("content"), "code", code).get("id").asLong();
        call(save, admin, "{\"id\":" + id + ",\"code\":\"" + code + "\",\"value\":\"v2\"}");
        call("/v1/dictionary/element/activate/" + id + "?active=false", admin, null);
        // Deactivating sets sysStatus to D.
        assertEquals("D", call("/v1/dictionary/element/" + id, admin, null).get("content").get("sysStatus").asText());
        // Saving the existing code without an id is answered with code 301, and a save to the
        // employees dictionary with 300.
        assertEquals(301, call(save, admin, "{\"code\":\"" + code + "\"}").get("code").asInt());
        assertEquals(300, call("/v1/dictionary/element/save/employees", admin, "{\"code\":\"1\"}").get("code").asInt());

        List<String> changes = new ArrayList<>();
        for (JsonNode event : call("/v1/orders/event/list", admin, "{\"type\":\"DICT_CHANGE\",\"startDate\":\"" + start + "\"}").get("content")) {
            // The attributes are JSON held as text, so they are parsed a second time.
            for (JsonNode change : app.json.readTree(event.get("attributes").asText()).get("changes")) {
                changes.add(change.get("title").asText() + ": " + change.get("oldValue").asText() + " > " + change.get("newValue").asText());
            }
        }
        assertTrue(changes.containsAll(List.of(code + ": v1 > v2", code + ": Действует > Не действует")), changes.toString());
    }

    @Test
    void reportsAndEventsAsCsv() throws Exception {
        String deactivations = app.send("/v1/report/csv", analytics, "{\"type\":\"BSB_DEACTIVATE\"" + period).body();
        // Rows start with a running number and then the id, so the first row begins "1;" followed
        // by the deactivation id.
        assertTrue(deactivations.contains("\n1;" + deactivation + ";") && deactivations.contains(";Filial-" + run + ";"), deactivations);
        assertTrue(app.send("/v1/report/csv", analytics, "{\"type\":\"VERIFY_REPORT\"" + period).body().contains("\n1;" + verification + ";"));
        assertTrue(app.send("/v1/report/csv", analytics, "{\"type\":\"VERIFY_REPORT\"" + period).body().contains(";0.93;true;1;"));
        assertTrue(app.send("/v1/report/csv", auditor, "{\"type\":\"ESIA_REGISTER\"" + period).body().contains("VALIDATION_FAILED: [E1] no SNILS"));

        String operations = app.send("/v1/orders/operation/csv", auditor, "{\"types\":[\"VERIFICATION\"],\"profileId\":" + profileId + "}").body();
        // In operation CSV rows, the filial appears as code, a space, then name.
        assertTrue(operations.contains("\n" + verification + ";") && operations.contains(";F" + run + " Filial-" + run + ";"), operations);

        String events = app.send("/v1/orders/event/csv", auditor, "{\"type\":\"LOGIN\",\"profileId\":" + profileId + "}").body();
        assertTrue(events.contains(";LOGIN;") && events.contains(bio) && events.contains(";F" + run + " Filial-" + run + ";"), events);
    }

    @Test
    void jobsCloseUnlockDeduplicateAndRecordFailure() throws Exception {
        String idle = login("i", "auditor", "");
        // Moving the last update 13 hours back lets CloseSessionJob close this session; its
        // STARTED process is then expected to become FAILED.
        long session = db.queryForObject("update session set sys_updated = now() - interval '13 hours' where tracking_id = cast(? as uuid)"
                + " returning id", Long.class, idle);
        long process = db.queryForObject("insert into process (session_id, type, status) values (?, 'REGISTRATION_BANK', 'STARTED')"
                + " returning id", Long.class, session);
        // A blocked profile whose lock ended a minute ago, for UnblockAccountJob.
        db.update("update profile set status = 'B', locked_until = now() - interval '1 minute' where id = ?", profileId);
        Path folder = Files.createDirectories(Path.of("target/deduplication"));
        // Maps CIF N<run> to local id C<run> in system 0042, matching the biometrics client's
        // currentAbsId.
        Files.writeString(folder.resolve(run + ".csv"), "CIFId;LocalID;SystemCode\nN" + run + ";C" + run + ";0042\n");
        for (String job : List.of("CloseSessionJob", "UnblockAccountJob", "ProfileDeduplicationJob", "UpdateOperatorsJob")) {
            scheduler.triggerJob(JobKey.jobKey(job));
        }
        String profile = "select status || cif_id from profile where id = ?";
        // The status joined to the CIF: unblocked (A) and deduplicated (N<run>) give "AN<run>".
        await(() -> ("AN" + run).equals(db.queryForObject(profile, String.class, profileId)));
        // A processed file is expected to be moved into finished/.
        assertTrue(Files.exists(folder.resolve("finished/" + run + ".csv")));
        await(() -> "FAILED".equals(db.queryForObject("select status from process where id = ?", String.class, process)));
        assertEquals(401, app.send("/v1/orders/session", idle, null).statusCode());
        String events = "select count(*) from event where type = ? and result = ? and sys_created >= ?";
        // The employees upload is expected to record at least one failed EMPLOYEES_UPLOAD event.
        await(() -> db.queryForObject(events, Integer.class, "EMPLOYEES_UPLOAD", false, start) > 0);
        assertEquals(1, db.queryForObject(events + " and profile_id = ?", Integer.class, "PROFILE_STATUS_CHANGED", true, start, profileId));
        assertEquals(1, db.queryForObject(events + " and object_id = ?", Integer.class, "SESSION_BLOCK", true, start, idle));
    }

    @Test
    void employeeRowsAreCheckedAndAnUnchangedOneIsSkipped() throws Exception {
        // createBean builds the job with its dependencies injected, so processFile can be called
        // directly, outside the scheduler.
        UpdateOperatorsJob job = beans.createBean(UpdateOperatorsJob.class);
        // The first field comes from nanoTime modulo 10^8, so each run uses a new employee number.
        String row = System.nanoTime() % 100000000 + ",112-233-445 95";
        // The first line is a full row with status 1 and an enter date; the second repeats only
        // the first two fields.
        String file = row + ",1,5.03.2020\n" + row + "\n";
        EmploeeyReport first = EmploeeyReport.builder().errorRecordList(new ArrayList<>()).build();
        EmploeeyReport second = EmploeeyReport.builder().errorRecordList(new ArrayList<>()).build();
        job.processFile(new StringReader(file), first);
        job.processFile(new StringReader(file), second);
        // the row without status and enter date is an error of its own, and the active employee is unchanged the second time
        assertEquals(List.of(1, 1), List.of(first.getNewCount(), first.getErrorCount()));
        // On the second pass the full row matches what the first pass stored, so nothing is
        // updated and one row is skipped.
        assertEquals(List.of(0, 1), List.of(second.getUpdateCount(), second.getSkipCound()));
    }
}
