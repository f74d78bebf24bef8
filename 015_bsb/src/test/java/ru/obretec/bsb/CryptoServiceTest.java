package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.obretec.bsb.client.BSBLoadStoreParameter;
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
        ServiceRun.start();
    }

    private static <T> T post(String path, String type, byte[] body, Class<T> answer) throws Exception {
        HttpResponse<byte[]> response = ServiceRun.post(path, type, body, ServiceRun.TOKEN);
        assertEquals(200, response.statusCode(), new String(response.body()));
        return answer == byte[].class ? answer.cast(response.body()) : JSON.readValue(response.body(), answer);
    }

    private static boolean verify(String path, VerifyRequest request) throws Exception {
        return post(path, "application/json", JSON.writeValueAsBytes(request), VerifyResponse.class).getContent();
    }

    @Test
    void digestSignatureVerify() throws Exception {
        byte[] digest = post("/base/digest?alg=GOST3411", OCTETS, DATA, CryptoResponse.class).getContent();
        assertArrayEquals(MessageDigest.getInstance("GOST3411", "JCP").digest(DATA), digest);
        String algorithm = "GOST3411withGOST3410EL";
        VerifyRequest request = new VerifyRequest();
        request.setAlgorithm(algorithm);
        request.setContent(DATA);
        request.setSignature(post("/base/signature?alg=" + algorithm, OCTETS, DATA, CryptoResponse.class).getContent());
        // the key by the name of the JCP KeyFactory that decodes it on the service
        PublicKeyInfo publicKey = new PublicKeyInfo();
        publicKey.setAlgorithm("GOST3410EL");
        publicKey.setEncoded(ServiceRun.certificate.getPublicKey().getEncoded());
        request.setPublicKey(publicKey);
        assertTrue(verify("/base/verify", request));
        request.setContent("changed message".getBytes());
        assertFalse(verify("/base/verify", request));
    }

    @Test
    void cadesTAndEsia() throws Exception {
        // CAdES-T over the signed part of a JWT, checked by the service against its "tsa" and "ebs" certificates
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
        String signed = url.encodeToString("{\"alg\":\"GOST3410\",\"typ\":\"JWT\"}".getBytes()) + "."
                + url.encodeToString("{\"sub\":\"1000\"}".getBytes());
        byte[] cades = Base64.getDecoder().decode(post("/sign/cades-t", OCTETS, signed.getBytes(), byte[].class));
        String jwt = signed + "." + url.encodeToString(cades);
        assertTrue(post("/verify/cades-t", OCTETS, jwt.getBytes(), VerifyResponse.class).getContent());

        String esiaJwt = signed + "." + url.encodeToString(ServiceRun.sign(ServiceRun.esia.getPrivate(), signed.getBytes(), ServiceRun.BC));
        assertTrue(post("/verify/esia", "text/plain", esiaJwt.getBytes(), VerifyResponse.class).getContent());
    }

    @Test
    void keyStore() throws Exception {
        byte[] encoded = ServiceRun.certificate.getEncoded();
        assertArrayEquals(encoded, JSON.readValue(ServiceRun.get("/keyStore/certificate").body(), CryptoResponse.class).getContent());
        RestCommonResponse<?> chain = JSON.readValue(ServiceRun.get("/keyStore/certificateChain").body(), RestCommonResponse.class);
        assertEquals(List.of(Base64.getEncoder().encodeToString(encoded)), chain.getContent());
        assertNotNull(JSON.readValue(ServiceRun.get("/keyStore/certCreationDate").body(), RestCommonResponse.class).getContent());
        assertTrue(((List<?>) JSON.readValue(ServiceRun.get("/keyStore/aliases").body(), RestCommonResponse.class).getContent()).contains("bsb"));
    }

    @Test
    void unauthorized() throws Exception {
        for (String token : new String[] {null, "unknown"}) {
            HttpResponse<byte[]> response = ServiceRun.post("/base/digest?alg=GOST3411", OCTETS, DATA, token);
            assertEquals(401, response.statusCode());
            RestCommonResponse<?> body = JSON.readValue(response.body(), RestCommonResponse.class);
            assertFalse(body.isResult());
            assertNotNull(body.getMessage());
        }
    }

    @Test
    void providerBSB() throws Exception {
        // as 017's KeyStoreWrapperBSB loads it
        Security.addProvider((java.security.Provider) Class.forName("ru.obretec.bsb.BSBProvider").getDeclaredConstructor().newInstance());
        KeyStore keyStore = KeyStore.getInstance("BSB", "BSB");
        keyStore.load(new BSBLoadStoreParameter(ServiceRun.BASE, ServiceRun.TOKEN));
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate("bsb");
        assertEquals(ServiceRun.certificate, certificate);
        assertNotNull(keyStore.getCreationDate("bsb"));

        assertArrayEquals(MessageDigest.getInstance("GOST3411", "JCP").digest(DATA),
                MessageDigest.getInstance("GOST3411", "BSB").digest(DATA));
        Signature signature = Signature.getInstance("GOST3411withGOST3410EL", "BSB");
        signature.initSign(null);
        signature.update(DATA);
        byte[] value = signature.sign();
        Signature check = Signature.getInstance("GOST3411withGOST3410EL", "JCP");
        check.initVerify(certificate);
        check.update(DATA);
        assertTrue(check.verify(value));
    }
}
