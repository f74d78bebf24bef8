/*
 * Obtains time-stamp tokens from an HTTP time-stamping authority using BouncyCastle's TSP classes.
 * getTimeStampToken hashes the given data with the caller's MessageDigest and looks up the OID for
 * that digest's name. It then builds a request with a random nonce and hands the encoded request
 * to request. request posts it with configured timeouts and optional Basic credentials, and reads
 * the whole reply. The reply is parsed and validated against the request before the token's
 * encoded bytes are returned. Both directions are logged in Base64.
 */
package ru.obretec.bsb.service.tsa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.exception.ApplicationException;
import ru.obretec.bsb.exception.errors.CommonErrorCode;
import ru.obretec.bsb.exception.errors.CryptoErrorCode;

@Component
public final class TsaClient {

    private static final Logger log = LoggerFactory.getLogger(TsaClient.class);

    @Value("${tsa.url:http://www.zaltevio.ru/tsp/tsp.srf}")
    private URL url;
    /**
     * Empty defaults mean no Authorization header is sent.
     */
    @Value("${tsa.username:}")
    private String username;
    @Value("${tsa.password:}")
    private String password;
    /**
     * Milliseconds passed to URLConnection; 0 means wait without limit.
     */
    @Value("${tsa.connectTimeout:10000}")
    private int connectTimeout;
    @Value("${tsa.readTimeout:30000}")
    private int readTimeout;

    /**
     * Matching is exact and case-sensitive on the name MessageDigest.getAlgorithm reports, so
     * "SHA-256" matches but "SHA256" throws NO_SUCH_ALGORITHM_EXCEPTION. A null name makes the
     * switch throw NullPointerException.
     */
    private static ASN1ObjectIdentifier getHashObjectIdentifier(String algorithm) {
        switch (algorithm) {
            case "MD2":
                return new ASN1ObjectIdentifier("1.2.840.113549.2.2");
            case "MD5":
                return new ASN1ObjectIdentifier("1.2.840.113549.2.5");
            case "SHA-1":
                return new ASN1ObjectIdentifier("1.3.14.3.2.26");
            case "SHA-224":
                return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.4");
            case "SHA-256":
                return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1");
            case "SHA-384":
                return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.2");
            case "SHA-512":
                return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.3");
            case "GOST3411":
                return new ASN1ObjectIdentifier("1.2.643.2.2.9");
            case "GOST3411_2012_256":
                return new ASN1ObjectIdentifier("1.2.643.7.1.1.2.2");
            case "GOST3411_2012_512":
                return new ASN1ObjectIdentifier("1.2.643.7.1.1.2.3");
        }
        throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION,
                MessageFormat.format("Digest algorithm {0} not supported yet", algorithm));
    }

    /**
     * The first argument is the raw data, not a finished imprint. reset discards anything a caller
     * already fed into the digest, so the hash covers these bytes only.
     */
    public byte[] getTimeStampToken(byte[] messageImprint, MessageDigest digest) throws IOException {
        digest.reset();
        byte[] hash = digest.digest(messageImprint);
        // Any int, including a negative one, is allowed; BigInteger.valueOf keeps the sign, and
        // validate later checks that the response echoes this nonce.
        int nonce = new SecureRandom().nextInt();
        TimeStampRequestGenerator tsaGenerator = new TimeStampRequestGenerator();
        // The authority is not asked to embed its signing certificate in the token.
        tsaGenerator.setCertReq(false);
        String algorithm = digest.getAlgorithm();
        ASN1ObjectIdentifier oid = getHashObjectIdentifier(algorithm);
        TimeStampRequest request = tsaGenerator.generate(oid, hash, BigInteger.valueOf(nonce));
        byte[] tsaRequest = request.getEncoded();
        log.info("tsa[{}]<-: {}", url, Base64.getEncoder().encodeToString(tsaRequest));
        byte[] tsaResponse = request(tsaRequest);
        log.info("tsa[{}]->: {}", url, Base64.getEncoder().encodeToString(tsaResponse));
        TimeStampResponse response;
        try {
            response = new TimeStampResponse(tsaResponse);
            // validate rejects a response whose imprint, nonce or certificate content does not
            // match the request. Its TSPException is wrapped as IOException, so callers handle
            // protocol and network failures alike.
            response.validate(request);
        } catch (TSPException e) {
            throw new IOException(e);
        }
        TimeStampToken token = response.getTimeStampToken();
        // A rejected request carries no token, so the status text, or else the failure-info bits,
        // becomes the error message.
        if (token == null) {
            String status = response.getStatusString();
            if (status == null) {
                status = response.getFailInfo().toString();
            }
            throw new ApplicationException(CommonErrorCode.INTERNAL_ERROR, status);
        }
        return token.getEncoded();
    }

    /**
     * Enabling output makes an HTTP connection send a POST. The content type marks the body as a
     * time-stamp query.
     */
    private byte[] request(byte[] request) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/timestamp-query");
        // Both values must be non-empty; they are sent as HTTP Basic credentials.
        if ((username != null) && (password != null) && !username.isEmpty() && !password.isEmpty()) {
            // The header value is "user:password" in Base64; for example, user "a" and password
            // "b" give "a:b", which encodes to "YTpi".
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes()));
        }
        // Closing the output stream completes the request body before getInputStream waits for the
        // reply.
        try (OutputStream requestStream = connection.getOutputStream()) {
            requestStream.write(request);
        }
        // For HTTP, getInputStream throws IOException on an error status, so only successful
        // replies are read.
        try (InputStream responseStream = connection.getInputStream()) {
            // read until end of stream; available() may not cover the whole response
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = responseStream.read(buffer)) != -1) {
                response.write(buffer, 0, length);
            }
            return response.toByteArray();
        }
    }
}
