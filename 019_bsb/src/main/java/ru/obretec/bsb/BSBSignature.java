/*
 * Implements JCA signatures whose work is done by the remote crypto API. Update calls buffer the
 * data in memory; sign sends the buffer and the algorithm name; verify sends the buffer, the
 * signature bytes and the public key given at initVerify. Nested subclasses fix the algorithm name
 * for the provider's no-argument instantiation, and CryptoClient must be initialized before sign
 * or verify.
 */
package ru.obretec.bsb;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;

import ru.obretec.bsb.client.CryptoClient;
import ru.obretec.bsb.dto.CryptoResponse;
import ru.obretec.bsb.dto.PublicKeyInfo;
import ru.obretec.bsb.dto.VerifyRequest;
import ru.obretec.bsb.dto.VerifyResponse;

public class BSBSignature extends SignatureSpi {

    private ByteArrayOutputStream content = new ByteArrayOutputStream();
    private String algorithm;
    /**
     * Set by initVerify and wrapped into the verify request; the sign request carries only the
     * content and the algorithm name.
     */
    private PublicKey publicKey;

    public static class GOST3411withGOST3410EL extends BSBSignature {
        public GOST3411withGOST3410EL() {
            super("GOST3411withGOST3410EL");
        }
    }

    public static class GOST3411withECGOST3410 extends BSBSignature {
        public GOST3411withECGOST3410() {
            super("GOST3411withECGOST3410");
        }
    }

    public static class GOST3411_2012_512withGOST3410_2012_512 extends BSBSignature {
        public GOST3411_2012_512withGOST3410_2012_512() {
            super("GOST3411_2012_512withGOST3410_2012_512");
        }
    }

    public static class GOST3411_2012_256withGOST3410_2012_256 extends BSBSignature {
        public GOST3411_2012_256withGOST3410_2012_256() {
            super("GOST3411_2012_256withGOST3410_2012_256");
        }
    }

    public BSBSignature(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
        this.publicKey = publicKey;
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        // not implemented
    }

    @Override
    protected void engineUpdate(byte b) throws SignatureException {
        content.write(b);
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
        content.write(b, off, len);
    }

    @Override
    protected byte[] engineSign() throws SignatureException {
        CryptoResponse response = CryptoClient.getInstance().cryptoApi()
                .signature(content.toByteArray(), algorithm);
        // Resetting after the call lets the same object sign again from empty data, matching the
        // JCA rule that sign resets the object.
        content.reset();
        return (byte[]) response.getContent();
    }

    @Override
    protected boolean engineVerify(final byte[] sigBytes) throws SignatureException {
        VerifyRequest verifyRequest = new VerifyRequest();
        verifyRequest.setAlgorithm(algorithm);
        verifyRequest.setContent(content.toByteArray());
        verifyRequest.setSignature(sigBytes);
        // If verify runs without a prior initVerify, the key is null when passed to PublicKeyInfo.
        verifyRequest.setPublicKey(new PublicKeyInfo(publicKey));
        VerifyResponse response = CryptoClient.getInstance().cryptoApi().verify(verifyRequest);
        content.reset();
        // The server's answer becomes the verification result, unboxed from the Boolean response
        // content.
        return ((Boolean) response.getContent());
    }

    @Override
    protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
        // not implemented
    }

    @Override
    protected Object engineGetParameter(String param) throws InvalidParameterException {
        return null;
    }
}
