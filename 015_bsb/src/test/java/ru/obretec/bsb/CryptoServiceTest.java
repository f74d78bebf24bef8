/*
 * All tests share one service started by ServiceRun before the first test. The post helper sends
 * the fixed bearer token and fails on any status other than 200. It then decodes the JSON answer,
 * or returns the raw body when the answer type is byte[]. Each test covers one group of endpoints:
 * digest, sign and verify; PKCS#7, CAdES-T and the ESIA JWT; key store reads; authentication
 * failures; and the provider used from a second JVM.
 */
package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.obretec.bsb.dto.CryptoResponse;
import ru.obretec.bsb.dto.PublicKeyInfo;
import ru.obretec.bsb.dto.RestCommonResponse;
import ru.obretec.bsb.dto.VerifyRequest;
import ru.obretec.bsb.dto.VerifyResponse;

/**
 * The crypto service started by its main, called over HTTP with the token of settings.xml.
 */
class CryptoServiceTest {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String OCTETS = "application/octet-stream";
    private static final byte[] DATA = "message to sign".getBytes();

    @BeforeAll
    static void start() throws Exception {
        // ServiceRun.start is synchronized and returns at once after its first run, so the service
        // and its keys are made once per JVM.
        ServiceRun.start();
    }

    private static <T> T post(String path, String type, byte[] body, Class<T> answer) throws Exception {
        HttpResponse<byte[]> response = ServiceRun.post(path, type, body, ServiceRun.TOKEN);
        // The body text is the assertion message, so a failed status shows the service's own error
        // answer.
        assertEquals(200, response.statusCode(), new String(response.body()));
        // The sign endpoints answer with Base64 text rather than JSON, so callers ask for byte[]
        // there.
        return answer == byte[].class ? answer.cast(response.body()) : JSON.readValue(response.body(), answer);
    }

    private static boolean verify(String path, VerifyRequest request) throws Exception {
        return post(path, "application/json", JSON.writeValueAsBytes(request), VerifyResponse.class).getContent();
    }

    @Test
    void digestSignatureVerify() throws Exception {
        byte[] digest = post("/base/digest?alg=GOST3411", OCTETS, DATA, CryptoResponse.class).getContent();
        // The reference digest comes from the JCP provider, which ServiceRun.start registered in
        // this JVM.
        assertArrayEquals(MessageDigest.getInstance("GOST3411", "JCP").digest(DATA), digest);
        String algorithm = "GOST3411withGOST3410EL";
        VerifyRequest request = new VerifyRequest();
        request.setAlgorithm(algorithm);
        request.setContent(DATA);
        request.setSignature(post("/base/signature?alg=" + algorithm, OCTETS, DATA, CryptoResponse.class).getContent());
        // The public key comes from the certificate stored under "bsb", so verification checks the
        // service's own signing key.
        request.setPublicKey(new PublicKeyInfo(ServiceRun.certificate.getPublicKey()));
        assertTrue(verify("/base/verify", request));
        request.setContent("changed message".getBytes());
        // Changed content still gets status 200, since post asserts it, but the content is false;
        // the PKCS#7 check below answers 400 instead.
        assertFalse(verify("/base/verify", request));
    }

    @Test
    void pkcs7CadesTAndEsia() throws Exception {
        // sign/pkcs7 answers Base64 text, verify/pkcs7 takes the DER (Base64 once more in JSON)
        VerifyRequest request = new VerifyRequest();
        request.setContent(DATA);
        request.setSignature(Base64.getDecoder().decode(post("/sign/pkcs7", OCTETS, DATA, byte[].class)));
        assertTrue(verify("/verify/pkcs7", request));
        request.setContent("changed message".getBytes());
        // ServiceRun.post is called directly here because the answer is 400, which the post helper
        // would reject.
        assertEquals(400, ServiceRun.post("/verify/pkcs7", "application/json", JSON.writeValueAsBytes(request), ServiceRun.TOKEN).statusCode());
        // a SignedData without signers is no signature
        request.setContent(DATA);
        // Passing false to generate leaves the content out of the SignedData; the request carries
        // it separately.
        request.setSignature(new CMSSignedDataGenerator().generate(new CMSProcessableByteArray(DATA), false).getEncoded());
        assertEquals(400, ServiceRun.post("/verify/pkcs7", "application/json", JSON.writeValueAsBytes(request), ServiceRun.TOKEN).statusCode());

        // CAdES-T over the signed part of a JWT, checked by the service against its "tsa" and "ebs" certificates
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
        // Header and payload are encoded as unpadded Base64url and joined by a dot, which forms
        // the JWT signing input.
        String signed = url.encodeToString("{\"alg\":\"GOST3410\",\"typ\":\"JWT\"}".getBytes()) + "."
                + url.encodeToString("{\"sub\":\"1000\"}".getBytes());
        byte[] cades = Base64.getDecoder().decode(post("/sign/cades-t", OCTETS, signed.getBytes(), byte[].class));
        // The CAdES-T value becomes the third JWT part, re-encoded from standard Base64 to
        // unpadded Base64url.
        String jwt = signed + "." + url.encodeToString(cades);
        assertTrue(post("/verify/cades-t", OCTETS, jwt.getBytes(), VerifyResponse.class).getContent());

        // Bouncy Castle signs this JWT with the esia key, whose certificate ServiceRun put in the
        // trust store as "esia". It is posted as text/plain.
        String esiaJwt = signed + "." + url.encodeToString(ServiceRun.sign(ServiceRun.esia.getPrivate(), signed.getBytes(), ServiceRun.BC));
        assertTrue(post("/verify/esia", "text/plain", esiaJwt.getBytes(), VerifyResponse.class).getContent());
    }

    @Test
    void keyStore() throws Exception {
        byte[] encoded = ServiceRun.certificate.getEncoded();
        // The certificate arrives as Base64 in JSON and must decode to the same DER bytes as the
        // stored certificate.
        assertArrayEquals(encoded, JSON.readValue(ServiceRun.get("/keyStore/certificate").body(), CryptoResponse.class).getContent());
        RestCommonResponse<?> chain = JSON.readValue(ServiceRun.get("/keyStore/certificateChain").body(), RestCommonResponse.class);
        // A single-element list is expected because ServiceRun stores "bsb" with a chain of just
        // this certificate.
        assertEquals(List.of(Base64.getEncoder().encodeToString(encoded)), chain.getContent());
        assertNotNull(JSON.readValue(ServiceRun.get("/keyStore/certCreationDate").body(), RestCommonResponse.class).getContent());
        // The check is contains rather than equality, because the HDImage folder may hold other
        // aliases.
        assertTrue(((List<?>) JSON.readValue(ServiceRun.get("/keyStore/aliases").body(), RestCommonResponse.class).getContent()).contains("bsb"));
    }

    @Test
    void unauthorized() throws Exception {
        // A null token sends no Authorization header at all; "unknown" sends a token the service
        // does not know. Both must get 401.
        for (String token : new String[] {null, "unknown"}) {
            HttpResponse<byte[]> response = ServiceRun.post("/base/digest?alg=GOST3411", OCTETS, DATA, token);
            assertEquals(401, response.statusCode());
            RestCommonResponse<?> body = JSON.readValue(response.body(), RestCommonResponse.class);
            assertFalse(body.isResult());
            assertNotNull(body.getMessage());
        }
    }

    @Test
    void providerBSBInAnotherJVM() throws Exception {
        // The client is started with this JVM's java binary and class path; inheritIO puts its
        // output into the test log.
        Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), BSBClientRun.class.getName(), ServiceRun.BASE, ServiceRun.TOKEN)
                .inheritIO().start();
        // waitFor returns false on timeout, so a stuck client fails the test after two minutes
        // instead of hanging it.
        assertTrue(client.waitFor(2, TimeUnit.MINUTES));
        assertEquals(0, client.exitValue());
    }
}
