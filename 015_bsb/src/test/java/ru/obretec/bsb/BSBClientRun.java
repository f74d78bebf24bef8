/*
 * Runs as a separate process, so the BSB provider is found only by class name and reaches the key
 * only over HTTP. The exit code is the whole result, and CryptoServiceTest.providerBSBInAnotherJVM
 * reads it.
 */
package ru.obretec.bsb;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Arrays;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.client.ResponseExceptionMapper;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import ru.obretec.bsb.client.BSBLoadStoreParameter;

/**
 * A client JVM of the crypto service (args: address, token): loads the provider BSB as 017's
 * KeyStoreWrapperBSB does, digests and signs through the service, verifies the signature with the
 * certificate; exits 0 when all checks out.
 */
public class BSBClientRun {
    public static void main(String[] args) throws Exception {
        // The provider is created by reflection and added to this JVM's provider list, so the
        // "BSB" lookups below can find it.
        Security.addProvider((Provider) Class.forName("ru.obretec.bsb.BSBProvider").getDeclaredConstructor().newInstance());
        KeyStore keyStore = KeyStore.getInstance("BSB", "BSB");
        // args[0] is the service base address and args[1] the bearer token. The mapper turns each
        // error answer into a WebApplicationException; that exception leaves main uncaught, so the
        // exit code is non-zero.
        keyStore.load(new BSBLoadStoreParameter(args[0], args[1], new ResponseExceptionMapper<WebApplicationException>() {
            public WebApplicationException fromResponse(Response response) {
                return new WebApplicationException(response);
            }
        }));
        Certificate certificate = keyStore.getCertificate("bsb");
        byte[] data = "message to sign".getBytes();
        // The digest computed by the service must match Bouncy Castle's GOST3411 of the same bytes
        // computed locally.
        boolean digest = Arrays.equals(MessageDigest.getInstance("GOST3411", new BouncyCastleProvider()).digest(data),
                MessageDigest.getInstance("GOST3411", "BSB").digest(data));
        Signature signature = Signature.getInstance("GOST3411withGOST3410EL", "BSB");
        // No private key is passed in. The signature comes through the BSB provider, and the check
        // against the store's certificate below shows which key made it.
        signature.initSign(null);
        signature.update(data);
        byte[] value = signature.sign();
        signature.initVerify(certificate);
        signature.update(data);
        // Exits 0 only when three checks hold: the digests are equal, the store gives a creation
        // date for "bsb", and the signature verifies. Otherwise it exits 1.
        System.exit(digest && keyStore.getCreationDate("bsb") != null && signature.verify(value) ? 0 : 1);
    }
}
