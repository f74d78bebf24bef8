/*
 * Starts the service on port 18550 with its own Quartz scheduler name and a LUNA URL on port
 * 18551, where a LunaServer is started before all tests. A SmevStandIn takes SMEV requests and
 * serves attachments over FTP on port 21 from target/smev-ftp. Each test logs in with client ids
 * and a CIF built from run, so profiles from different tests and runs don't collide. multipart
 * builds the form bodies that carry biometric samples. photo yields repeatable PNGs, so stored
 * images can be compared byte for byte. Tests start processes and run operations, then read the
 * results back through other routes or the database.
 */
package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import stub.smev.SmevStandIn;
import stubs.luna.LunaServer;

/**
 * Biometrics, profiles, agreements and the service routes: the service started against the LUNA
 * stand-in and the SMEV stand-in at the tests' smev.address (its attachment FTP server on port 21, as the SMEV
 * client has it).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {"server.port=18550",
        "spring.quartz.scheduler-name=biometrics", "luna.url=http://127.0.0.1:18551/luna"})
@ExtendWith(OutputCaptureExtension.class)
class BiometricsTest {

    // %s takes run and %1$s reuses that same argument, so formatting with one argument fills both
    // the client id C5-<run> and the CIF CIF5-<run>.
    static final String BIOMETRICS = "{\"employee\":{\"personnelNum\":\"t5\",\"login\":\"bio5\",\"roles\":[{\"name\":\"bsb_biometrics\"}]},"
            + "\"client\":{\"currentClientId\":\"C5-%s\",\"currentAbsId\":\"ABS5\",\"cifId\":\"CIF5-%1$s\"}}";

    static final String CONTROLLER = "{\"employee\":{\"personnelNum\":\"t6\",\"login\":\"ctl6\",\"roles\":[{\"name\":\"bsb_controller\"}]}}";

    // Adds a second role, bsb_ra_ebs, and an "ra" field ahead of "login", keeping both
    // placeholders for a later String.format.
    static final String RA_EBS = BIOMETRICS.replace("bsb_biometrics\"}", "bsb_biometrics\"},{\"name\":\"bsb_ra_ebs\"}")
            .replace("\"login\"", "\"ra\":\"1000359514\",\"login\"");
    // One descriptor per modality, matching the photo and sound parts the tests send with it.
    static final String SAMPLES = "{\"data\":[{\"modality\":\"PHOTO\"},{\"modality\":\"SOUND\"}]}";

    static LunaServer luna;
    static SmevStandIn smev;
    final ServiceClient app = new ServiceClient(18550);
    // A base-36 nanoTime: short and alphanumeric. It serves both as the multipart boundary and as
    // the suffix of the test's client ids.
    final String run = Long.toString(System.nanoTime(), 36);

    @Autowired
    JdbcTemplate db;

    @BeforeAll
    static void stubs() throws Exception {
        luna = new LunaServer(18551, "/luna");
        ProcessEngineTest.signingKey();
        // The address must match smev.address in the tests' configuration.
        smev = new SmevStandIn().ftp(21, new File("target/smev-ftp")).start("http://127.0.0.1:18301/smev");
    }

    @AfterAll
    static void stop() {
        luna.stop();
        smev.stop();
    }

    /** a PNG of a grey gradient, or of its negative */
    static byte[] photo(boolean negative) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Grey runs 0, 4 … 252 across the 64 columns; the negative runs 255, 251 … 3.
                int grey = negative ? 255 - 4 * x : 4 * x;
                // Multiplying by 0x10101 copies grey into the red, green and blue bytes: grey 4
                // gives 0x040404.
                image.setRGB(x, y, grey * 0x10101);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The tests compare arrays from separate calls with the same flag, so they rely on equal
        // pixels giving equal PNG bytes.
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** a multipart POST of parts given as name, content type, content */
    HttpResponse<String> multipart(String path, String cookie, Object... parts) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Parts come in triples of name, content type and content; a count that is not a multiple
        // of three throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < parts.length; i += 3) {
            // The part name is also sent as its filename, so every part, JSON included, arrives as
            // a file part.
            body.write(("--" + run + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\"; filename=\"" + parts[i]
                    + "\"\r\nContent-Type: " + parts[i + 1] + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // String content is sent as UTF-8; any other content must be a byte[], or the cast
            // fails.
            body.write(parts[i + 2] instanceof String ? ((String) parts[i + 2]).getBytes(StandardCharsets.UTF_8) : (byte[]) parts[i + 2]);
            body.write("\r\n".getBytes());
        }
        // The closing delimiter is the boundary with a trailing "--".
        body.write(("--" + run + "--\r\n").getBytes());
        // The boundary in the Content-Type header must be the same run string used in the body.
        return app.http.send(HttpRequest.newBuilder(URI.create(app.api + path)).header("Cookie", "session_tracking_id=" + cookie)
                .header("Content-Type", "multipart/form-data; boundary=" + run).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    byte[] image(String session) throws Exception {
        // A GET of the current photo of the session's client, returned as raw bytes for exact
        // comparison.
        return app.http.send(HttpRequest.newBuilder(URI.create(app.api + "/v1/orders/client/image")).header("Cookie", "session_tracking_id=" + session)
                .build(), HttpResponse.BodyHandlers.ofByteArray()).body();
    }

    @Test
    void serviceStatusAndSignatureSettings() throws Exception {
        String session = app.login(String.format(BIOMETRICS, run));
        assertTrue(app.content(app.send("/v1/service/luna", session, null)).asBoolean());
        assertTrue(app.content(app.send("/v1/service/hbase", session, null)).asBoolean());
        assertTrue(app.json.readTree(app.send("/v1/signature/settings", session, null).body()).get("result").asBoolean());
    }

    /** saves the agreements of the process's profile through their operation; the id of the first */
    long saveAgreements(String session, long process, String agreements) throws Exception {
        // app.run executes the named operation in the process with this JSON and returns the
        // operation; a status other than FINISHED fails with the operation's JSON as the message.
        JsonNode saved = app.run(session, process, "BANK_SAVE_AGREEMENTS", "{\"agreements\":" + agreements + "}");
        assertEquals("FINISHED", saved.get("status").asText(), saved.toString());
        return saved.get("payload").get("agreements").get(0).get("id").asLong();
    }

    @Test
    void agreementsSavedByOperationComeBackOnceActive() throws Exception {
        String session = app.login(String.format(BIOMETRICS, run));
        long process = app.startProcess(session, "REGISTRATION_BANK");
        long agreement = saveAgreements(session, process, "[{\"type\":\"BANK\",\"sysStatus\":\"D\"}]");
        // Saving the same agreement twice returns the same id, and the list below holds one entry,
        // so a repeated save updates rather than adds.
        assertEquals(agreement, saveAgreements(session, process, "[{\"type\":\"BANK\",\"sysStatus\":\"D\"}]"));
        // The process id travels as a second cookie after the tracking id.
        JsonNode agreements = app.content(app.send("/v1/orders/agreement/getAll", session + "; process_id=" + process, null));
        assertEquals(1, agreements.size());
        assertEquals(agreement, agreements.get(0).get("id").asLong());
        // Saved with sysStatus D, the agreement is expected back as A with an agreeDate set.
        assertEquals("A", agreements.get(0).get("sysStatus").asText());
        assertTrue(agreements.get(0).hasNonNull("agreeDate"), agreements.toString());
    }

    @Test
    void controllerFindsViewsLocksAndUnlocksProfile() throws Exception {
        JsonNode own = app.content(app.send("/v1/orders/session", app.login(String.format(BIOMETRICS, run)), null));
        String controller = app.login(CONTROLLER);
        // The search text is lowercase while the stored CIF is CIF5-<run>, so the search is
        // expected to ignore case.
        JsonNode found = app.content(app.send("/v1/orders/client/profile-search", controller, "{\"searchText\":\"cif5-" + run + "\"}"));
        assertEquals(1, found.size());
        long profile = found.get(0).get("id").asLong();
        assertEquals(own.get("profileId").asLong(), profile);
        String client = own.get("clientId").asText();
        assertTrue(app.json.readTree(app.send("/v1/orders/client/view/" + client, controller, null).body()).get("result").asBoolean());
        assertEquals("B", app.content(app.send("/v1/orders/client/lock/" + client + "?lock=false", controller, null)).get("status").asText());
        assertEquals("A", app.content(app.send("/v1/orders/client/lock/" + client + "?lock=true", controller, null)).get("status").asText());
        // A biometrics operator may not lock or unlock.
        assertEquals(401, app.send("/v1/orders/client/lock/" + client + "?lock=false", app.login(String.format(BIOMETRICS, run)), null).statusCode());

        JsonNode events = app.content(app.send("/v1/orders/client/" + profile + "/events", controller, "{}"));
        // The view happened before the two status changes yet is listed last, so events come
        // newest first.
        assertEquals("[PROFILE_STATUS_CHANGED, PROFILE_STATUS_CHANGED, PROFILE_VIEW]", events.findValuesAsText("type").toString());
        // By that order, index 1 is the change made by lock=false, the earlier of the two.
        assertTrue(events.get(1).get("attributes").asText().contains("Заблокирован"), events.toString());
    }

    @Test
    void bankSendStoresSamplesVerificationScoresNewPhotoRollbackRestores() throws Exception {
        String session = app.login(String.format(BIOMETRICS, run));
        long process = app.startProcess(session, "REGISTRATION_BANK");
        // Posting to startOperation with files starts the operation and runs it in one call.
        JsonNode sent = app.content(multipart("/v1/orders/process/" + process + "/startOperation/BANK_SEND_BIO_DATA", session,
                "request", "application/json", SAMPLES, "photo", "image/png", photo(false), "sound", "audio/wav", "RIFF"));
        assertEquals("FINISHED", sent.get("status").asText());
        // Two current file rows, for the photo and the sound part.
        assertEquals(2, db.queryForObject("select count(*) from file where operation_id = ? and actual", Integer.class, sent.get("id").asLong()));
        assertArrayEquals(photo(false), image(session));

        // The second send uses the bio/send route, with the process taken from the process_id
        // cookie and only a photo.
        JsonNode again = app.content(multipart("/v1/orders/bio/send", session + "; process_id=" + process,
                "request", "application/json", "[{\"modality\":\"PHOTO\"}]", "photo", "image/png", photo(true)));
        assertArrayEquals(photo(true), image(session));
        // Rolling back the second operation must bring back the first photo.
        JsonNode rollback = app.content(app.send("/v1/orders/bksrollback/" + again.get("id").asLong(), app.login(CONTROLLER), ""));
        assertEquals("FINISHED", rollback.get("status").asText());
        assertArrayEquals(photo(false), image(session));

        long verification = app.startProcess(session, "BANK_VERIFICATION");
        JsonNode same = app.content(multipart("/v1/orders/process/" + verification + "/startOperation/VERIFICATION", session,
                "request", "application/json", "{}", "photo", "image/png", photo(false)));
        // The stored photo itself scores 1.0.
        assertEquals(1.0, same.get("context").get("score").asDouble());
        assertTrue(same.get("result").asBoolean());
        JsonNode other = app.content(multipart("/v1/orders/verify/s1", session + "; process_id=" + verification,
                "payload", "application/json", "{}", "bioFile", "image/png", photo(true)));
        assertTrue(other.get("context").get("score").asDouble() < 0.8, other.toString());
        assertFalse(other.get("result").asBoolean());
        // The attempt count of 2 shows that attempts are counted across both verification routes
        // within the process.
        assertEquals(2, other.get("context").get("attempt").asInt());
    }

    @Test
    void photoMissingIsRefused() throws Exception {
        String session = app.login(String.format(BIOMETRICS, run));
        long process = app.startProcess(session, "REGISTRATION_BANK");
        // Started without a body, the operation is not finished; executing it with a JSON-only
        // body then fails with 500 and the no-photo message.
        long operation = app.content(app.send("/v1/orders/process/" + process + "/startOperation/BANK_SEND_BIO_DATA", session, null)).get("id").asLong();
        HttpResponse<String> refused = app.send("/v1/orders/process/" + process + "/executeOperation/" + operation, session, SAMPLES);
        assertEquals(500, refused.statusCode());
        assertTrue(refused.body().contains("Нет фотографии клиента"), refused.body());
        // A multipart request with only the JSON part is refused earlier, with 400.
        refused = multipart("/v1/orders/bio/send", session + "; process_id=" + process, "request", "application/json", SAMPLES);
        assertEquals(400, refused.statusCode());
        assertTrue(refused.body().contains("HTTP 400 Bad Request"), refused.body());
    }

    @Test
    void anotherSessionsOperationIsRefused() throws Exception {
        String session = app.login(String.format(BIOMETRICS, run));
        long process = app.startProcess(session, "REGISTRATION_BANK");
        long operation = app.content(app.send("/v1/orders/process/" + process + "/startOperation/BANK_SEND_BIO_DATA", session, null)).get("id").asLong();
        // The different suffix gives a second client with its own profile.
        String other = app.login(String.format(BIOMETRICS, run + "o"));
        String execute = "/v1/orders/process/" + process + "/executeOperation/" + operation;
        // The array initializer sends all three requests before the loop checks any of them: a
        // JSON execute, a multipart execute and an abort.
        for (HttpResponse<String> refused : new HttpResponse[] {app.send(execute, other, SAMPLES),
                multipart(execute, other, "request", "application/json", SAMPLES, "photo", "image/png", photo(false)),
                app.send("/v1/orders/process/abortOperation/" + operation, other, "")}) {
            assertTrue(refused.body().contains("Нарушен порядок выполнения процесса"), refused.body());
        }
        assertEquals(401, app.send("/v1/orders/process/abortOperation/" + operation, app.login(CONTROLLER), "").statusCode());
        // The operation is still STARTED afterwards, so none of the refused calls changed it.
        assertEquals("STARTED", app.content(app.send("/v1/orders/operation/" + operation, session, null)).get("status").asText());
    }

    @Test
    void ebsSendThroughSmevEndsFinished() throws Exception {
        String session = app.login(String.format(RA_EBS, run));
        long process = app.startProcess(session, "REGISTRATION_EBS");
        saveAgreements(session, process, "[{\"type\":\"EBS\"}]");
        JsonNode ebs = app.content(multipart("/v1/orders/process/" + process + "/startOperation/BANK_SEND_BIO_DATA", session,
                "request", "application/json", SAMPLES, "photo", "image/png", photo(false), "sound", "audio/wav", "RIFF"));
        // With an EBS agreement saved first, the operation returned by startOperation is expected
        // to be EBS_SEND_BIO_DATA.
        assertEquals("EBS_SEND_BIO_DATA", ebs.get("type").asText());
        // Polls every 500 ms for at most 60 rounds, about 30 s.
        for (int i = 0; i < 60 && !"FINISHED".equals(ebs.get("status").asText()); i++) {
            Thread.sleep(500);
            ebs = app.content(app.send("/v1/orders/operation/" + ebs.get("id").asLong(), session, null));
        }
        assertEquals("FINISHED", ebs.get("status").asText(), ebs.toString());
        // Expects the last SMEV request to carry two attachment headers, so the count halved is 1.
        assertEquals(1, smev.getRequests().get(smev.getRequests().size() - 1).getRefAttachmentHeaderList().getRefAttachmentHeader().size() / 2);
        assertEquals("R", app.content(app.send("/v1/orders/client/info", session, null)).get("profile").get("type").asText());
    }

    /** an EFR call with a token of the employee for the system (client_id) */
    HttpResponse<String> efr(String method, String path, String system, String body) throws Exception {
        // The prefix ends before the client part, so it holds no placeholder and needs no
        // formatting; for example, with system "efr" the claims are employee t5 plus
        // "client_id":"efr".
        String claims = BIOMETRICS.substring(0, BIOMETRICS.indexOf(",\"client\"")) + ",\"client_id\":\"" + system + "\"}";
        String token = app.content(app.send("/v1/mock/jwt/generate", "", claims)).asText();
        return app.http.send(HttpRequest.newBuilder(URI.create(app.api + path)).header("Authorization", "Bearer " + token)
                .header("Content-Type", "application/json").header("Accept", "application/json").header("X-Requested-With", "XMLHttpRequest")
                .method(method, body != null ? HttpRequest.BodyPublishers.ofString(body) : HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void efrStartsProcessRendersFormGivesProfileAndGetsResult(CapturedOutput output) throws Exception {
        // The start body carries the EFR client session id E-<run> and a new client CIF8-<run>,
        // both unique to this run.
        String start = "{\"bsbProcessParams\":{\"processCode\":\"REGISTRATION_BANK\"},\"efr_client_session_id\":\"E-" + run + "\","
                + "\"bsbClientParams\":{\"lastName\":\"Иванов\",\"firstName\":\"Иван\",\"cif_id\":\"CIF8-" + run + "\","
                + "\"client_abs_id\":\"C8-" + run + "\",\"abs_id\":\"ABS8\",\"agreement\":{\"code\":\"BANK\",\"statusCode\":\"A\"}}}";
        HttpResponse<String> started = efr("POST", "/v2/process/start", "efr", start);
        assertEquals(200, started.statusCode(), started.body());
        long process = app.json.readTree(started.body()).get("processId").asLong();

        // another employee's token gets neither the form nor the process's session
        String stranger = app.content(app.send("/v1/mock/jwt/generate", "", CONTROLLER.replace("}}", "},\"client_id\":\"bsb\"}"))).asText();
        assertEquals(401, app.http.send(HttpRequest.newBuilder(URI.create(app.api + "/v2/process/" + process + "/render-form"))
                .header("Authorization", "Bearer " + stranger).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
        HttpResponse<String> form = efr("GET", "/v2/process/" + process + "/render-form", "bsb", null);
        JsonNode first = app.json.readTree(form.body());
        assertEquals("BANK_SEND_BIO_DATA", first.get("type").asText(), form.body());
        String cookie = form.headers().firstValue("Set-Cookie").orElseThrow();
        // Takes the text between the cookie name and the first ';': "session_tracking_id=abc;
        // Path=/" gives "abc", which assumes this cookie comes first in the header.
        String session = cookie.substring("session_tracking_id=".length(), cookie.indexOf(';'));
        assertEquals("BANK", app.content(app.send("/v1/orders/agreement/getAll", session + "; process_id=" + process, null)).get(0).get("type").asText());
        assertEquals("FINISHED", app.content(multipart("/v1/orders/process/" + process + "/executeOperation/" + first.get("id").asLong(), session,
                "request", "application/json", SAMPLES, "photo", "image/png", photo(false))).get("status").asText());

        String client = "/v2/clients/CIF8-" + run;
        // Writing ebsRegisterDate into the profile context lets the profile route be checked for
        // exposing it as ebsRegDate.
        db.update("update profile set context = cast(? as jsonb) where cif_id = ?", "{\"ebsRegisterDate\":\"2021-03-05T10:00:00\"}", "CIF8-" + run);
        JsonNode profile = app.json.readTree(efr("GET", client + "/profile?efr_client_session_id=E-" + run, "efr", null).body());
        assertEquals("A", profile.get("profile").get("status").asText(), profile.toString());
        assertEquals("2021-03-05T10:00:00", profile.get("profile").get("ebsRegDate").asText());
        assertEquals("B", profile.get("profile").get("type").asText());
        assertEquals(4, profile.get("processList").size());
        HttpResponse<String> picture = efr("GET", client + "/public-picture?efr_client_session_id=E-" + run, "efr", null);
        assertEquals(200, picture.statusCode(), picture.body());
        // The body is decoded as a string, and the first PNG signature byte, 0x89, is not valid
        // UTF-8, so the text starts with U+FFFD followed by "PNG".
        assertTrue(picture.body().startsWith("\uFFFDPNG"), picture.body());
        assertEquals("/bsb/", app.json.readTree(efr("GET", "/v2/frontsettings", "efr", null).body()).get("return_url").asText());

        app.content(app.send("/v1/orders/process/abort/" + process, session, ""));
        // Polls the captured stdout every 500 ms for at most 60 rounds for the logged result line
        // of this process.
        for (int i = 0; i < 60 && !output.getOut().contains("BSB_PROCESS_RESULT: {\"processCode\":\"REGISTRATION_BANK\",\"processId\":" + process); i++) {
            Thread.sleep(500);
        }
        assertTrue(output.getOut().contains("\"processId\":" + process + ",\"processStatusCode\":\"FINISHED\",\"processResult\":1"), "no EFR result");
    }
}
