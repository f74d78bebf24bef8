package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.xml.bind.JAXB;

import fenbevex.esia.commons.rg_sevices_types._1_4.MatchType;
import fenbevex.esia.commons.rg_sevices_types._1_4.StuType;
import fenbevex.esia.reg_service.find_account._1_4.Account;
import fenbevex.esia.reg_service.find_account._1_4.ESIAFindAccountResponse;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.operator.ContentSigner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.KeyStore.HDImage.HDImageStore;
import ru.ZalteVio.JCP.pref.JCPPref;
import stub.smev.SmevStandIn;

/**
 * The process engine with ESIA through SMEV: the service started against the SMEV stand-in, the
 * requests signed with a key in the JCP HDImageStore, as an operator with RA_ESIA.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18310", "spring.quartz.scheduler-name=processEngine"})
class ProcessEngineTest {

    // Login payload for app.login, which returns the session string passed to every later call in
    // the same test.
    static final String RA_ESIA = "{\"employee\":{\"personnelNum\":\"t3\",\"login\":\"esia\",\"roles\":[{\"name\":\"bsb_ra_esia\"}]},"
            + "\"client\":{\"currentClientId\":\"C3\",\"currentAbsId\":\"ABS3\",\"cifId\":\"CIF3\"}}";
    // A JSON fragment without outer braces, so tests can append fields and wrap the result in
    // "{...}".
    static final String PERSON = "\"snilsOperator\":\"112-233-445 95\",\"ra\":1,\"lastName\":\"Петров\",\"firstName\":\"Пётр\","
            + "\"doc\":{\"type\":\"RF_PASSPORT\",\"series\":\"4510\",\"number\":\"123456\"}";
    // The replace relies on PERSON holding exactly one closing brace, the one ending doc, so
    // issueDate lands inside doc: "\"number\":\"123456\"}" becomes
    // "\"number\":\"123456\",\"issueDate\":\"01.02.2000\"}". Adding another brace to PERSON would
    // insert issueDate there too.
    static final String NEW_PERSON = PERSON.replace("}", ",\"issueDate\":\"01.02.2000\"}") + ",\"snils\":\"112-233-445 95\",\"gender\":\"M\",\"birthDate\":\"01.02.1980\","
            + "\"mobile\":\"+7(912)3456789\",\"citizenship\":\"RUS\",\"mode\":\"MOBILE\"";

    // Static because the static @BeforeAll and @AfterAll methods create and stop it.
    static SmevStandIn smev;
    // The port must equal server.port in the @SpringBootTest properties, since DEFINED_PORT starts
    // the service there.
    final ServiceClient app = new ServiceClient(18310);

    /** the service's signing key (alias "bsb", password "bsb123") in an HDImageStore under target/ */
    static void signingKey() throws Exception {
        // Registers the provider only when absent, so getInstance(..., "JCP") resolves without
        // installing it twice in one JVM.
        if (Security.getProvider("JCP") == null) {
            Security.addProvider(new JCP());
        }
        // The store path must be set before the store is loaded, so the key is kept under
        // target/hdimage.
        new JCPPref(HDImageStore.class).put("Path", "target/hdimage");
        KeyStore store = KeyStore.getInstance(JCP.HD_STORE_NAME, "JCP");
        store.load(null, null);
        // An existing entry is reused, so the key and certificate from an earlier run stay
        // unchanged.
        if (store.containsAlias("bsb")) {
            return;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("GOST3410EL", "JCP");
        generator.initialize(256);
        KeyPair pair = generator.generateKeyPair();
        // Collects the to-be-signed certificate bytes that the builder writes through
        // getOutputStream; getSignature signs exactly these bytes.
        ByteArrayOutputStream tbs = new ByteArrayOutputStream();
        ContentSigner signer = new ContentSigner() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return new AlgorithmIdentifier(new ASN1ObjectIdentifier(JCP.GOST_EL_SIGN_OID));
            }

            public OutputStream getOutputStream() {
                return tbs;
            }

            public byte[] getSignature() {
                try {
                    Signature signature = Signature.getInstance("GOST3411withGOST3410EL", "JCP");
                    signature.initSign(pair.getPrivate());
                    signature.update(tbs.toByteArray());
                    return signature.sign();
                } catch (Exception e) {
                    // getSignature cannot throw checked exceptions, so provider failures surface
                    // as an unchecked exception from build(signer).
                    throw new IllegalStateException(e);
                }
            }
        };
        // The same name is both issuer and subject, so the certificate is self-signed.
        X500Name name = new X500Name("CN=bsb");
        // Serial number 1, valid from now for 86400000 ms, that is 24 hours.
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new X509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 86400000L), name,
                SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded())).build(signer));
        // The chain holds just the self-signed certificate.
        store.setKeyEntry("bsb", pair.getPrivate(), "bsb123".toCharArray(), new Certificate[] {certificate});
    }

    @BeforeAll
    static void keyAndSmev() throws Exception {
        signingKey();
        smev = new SmevStandIn().start("http://127.0.0.1:18301/smev");
    }

    @AfterAll
    static void stopSmev() {
        smev.stop();
    }

    @Test
    void searchIsSignedSentAnsweredAndListed() throws Exception {
        String session = app.login(RA_ESIA);
        // The search body is PERSON plus a mobile number, so both phone and passport can match.
        JsonNode operation = app.run(session, app.startProcess(session, "REGISTRATION_ESIA"), "ESIA_SEARCH_ACCOUNT", "{" + PERSON + ",\"mobile\":\"+7(912)3456789\"}");
        assertEquals("FINISHED", operation.get("status").asText());
        assertTrue(operation.get("result").asBoolean());

        // Reads the stored order record for the finished operation by its id.
        JsonNode request = app.json.readTree(app.send("/v1/orders/request/" + operation.get("id").asLong(), session, null).body());
        assertTrue(smev.getRequests().stream().anyMatch(sent -> sent.getMessageID().equals(request.get("extId").asText())));
        assertTrue(request.get("requestBodyString").asText().contains("Петров"), request.toString());
        // The stored answer is XML, unmarshalled with JAXB; the first account must report matches
        // on MOBILE then IDOC, in that order, and a VERIFIED status.
        Account account = JAXB.unmarshal(new StringReader(request.get("answerBodyString").asText()), ESIAFindAccountResponse.class)
                .getAccounts().get(0);
        assertEquals(Arrays.asList(MatchType.MOBILE, MatchType.IDOC), account.getMatches().getMatches());
        assertEquals(StuType.VERIFIED, account.getStu());
    }

    @Test
    void registerRegisterBySimplifiedAndConfirmAreAnswered() throws Exception {
        String session = app.login(RA_ESIA);
        long process = app.startProcess(session, "REGISTRATION_ESIA");
        // All three operations run in turn on one process; simplified registration also carries an
        // oid.
        for (String[] operation : new String[][] {{"ESIA_REGISTER_ACCOUNT", NEW_PERSON}, {"ESIA_CONFIRM_ACCOUNT", PERSON},
                {"ESIA_REGISTER_BY_SIMPLIFIED", NEW_PERSON + ",\"oid\":\"1000\""}}) {
            JsonNode done = app.run(session, process, operation[0], "{" + operation[1] + "}");
            // The operation name is the assertion message, so a failure shows which step broke.
            assertEquals("FINISHED", done.get("status").asText(), operation[0]);
            assertTrue(done.get("result").asBoolean(), operation[0]);
        }
    }

    @Test
    void errorStatusFailsAndAbortsEndOperationAndProcess() throws Exception {
        String session = app.login(RA_ESIA);
        long process = app.startProcess(session, "REGISTRATION_ESIA");
        // Same SNILS format as snilsOperator with the last digits changed; the service rejects it
        // on its checksum and the operation ends FAILED with the exact message checked below.
        JsonNode failed = app.run(session, process, "ESIA_SEARCH_ACCOUNT", "{" + PERSON + ",\"snils\":\"112-233-445 96\"}");
        assertEquals("FAILED", failed.get("status").asText());
        assertEquals("Неверная контрольная сумма СНИЛС 112-233-445 96", failed.get("message").asText());

        // Starting with a null body returns an operation whose id is then aborted, so the next
        // start is not blocked by it.
        long started = app.content(app.send("/v1/orders/process/" + process + "/startOperation/ESIA_SEARCH_ACCOUNT", session, null)).get("id").asLong();
        assertEquals("ABORT", app.content(app.send("/v1/orders/process/abortOperation/" + started, session, "")).get("status").asText());
        // an operation started with an empty body waits for its data
        assertEquals("STARTED", app.content(app.send("/v1/orders/process/" + process + "/startOperation/ESIA_SEARCH_ACCOUNT", session, "")).get("status").asText());

        // A second process cannot start while this one is open (412); once it is aborted the same
        // start returns 200.
        assertEquals(412, app.send("/v1/orders/process/start/REGISTRATION_ESIA", session, "").statusCode());
        app.content(app.send("/v1/orders/process/abort/" + process, session, ""));
        assertEquals(200, app.send("/v1/orders/process/start/REGISTRATION_ESIA", session, "").statusCode());
    }

    @Test
    void smevPushIsAccepted() throws Exception {
        // A minimal SOAP push telling the service that the answers queue holds one message.
        String push = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<PushNotificationRequest xmlns=\"urn://x-artefacts-smev-gov-ru/smev/1.0\"><PushNotification xmlns=\"\">"
                + "<InformationTimestamp>2026-01-01T00:00:00Z</InformationTimestamp><QueueInformation xmlns=\"urn://x-artefacts-smev-gov-ru/smev/1.0\">"
                + "<QueueName xmlns=\"\">answers</QueueName><QueueSize xmlns=\"\">1</QueueSize></QueueInformation>"
                + "</PushNotification></PushNotificationRequest></s:Body></s:Envelope>";
        // Sent with the raw HTTP client rather than app.send, with the SOAP content type and
        // SOAPAction header a SOAP endpoint expects.
        HttpResponse<String> response = app.http.send(HttpRequest.newBuilder(URI.create(app.api + "/smev/push"))
                .header("Content-Type", "text/xml; charset=UTF-8").header("SOAPAction", "\" PushNotification \"")
                .POST(HttpRequest.BodyPublishers.ofString(push)).build(), HttpResponse.BodyHandlers.ofString());
        // The response body is the assertion message, so a SOAP fault is shown when the status is
        // not 200.
        assertEquals(200, response.statusCode(), response.body());
        assertTrue(response.body().contains("PushNotificationResponse"), response.body());
    }
}
