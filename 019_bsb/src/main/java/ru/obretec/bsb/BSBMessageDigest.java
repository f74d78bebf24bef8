/*
 * Implements JCA message digests by buffering every input byte in memory and, on digest, sending
 * the whole buffer with the algorithm name to the remote crypto API from CryptoClient, whose
 * response content is returned as the hash. Nested subclasses fix the algorithm name so the
 * provider can create them through no-argument constructors, and CryptoClient must be initialized
 * before digest is called.
 */
package ru.obretec.bsb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigestSpi;

import ru.obretec.bsb.client.CryptoClient;
import ru.obretec.bsb.dto.CryptoResponse;

public class BSBMessageDigest extends MessageDigestSpi {
    private String algorithm;
    private ByteArrayOutputStream digest = new ByteArrayOutputStream();

    public static class GOST3411 extends BSBMessageDigest {
        public GOST3411() {
            super("GOST3411");
        }
    }

    public static class GOST3411_2012_256 extends BSBMessageDigest {
        public GOST3411_2012_256() {
            super("GOST3411_2012_256");
        }
    }

    public static class GOST3411_2012_512 extends BSBMessageDigest {
        public GOST3411_2012_512() {
            super("GOST3411_2012_512");
        }
    }

    public BSBMessageDigest(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    protected void engineUpdate(byte input) {
        digest.write(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        digest.write(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        CryptoResponse response = CryptoClient.getInstance().cryptoApi()
                .digest(new ByteArrayInputStream(digest.toByteArray()), algorithm);
        // Clearing after the call makes the next digest start from empty data, as the JCA expects;
        // if the remote call throws, this line is not reached and the buffered data stays.
        digest.reset();
        return ((byte[]) response.getContent());
    }

    @Override
    protected void engineReset() {
        digest.reset();
    }

}
