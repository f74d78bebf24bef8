/*
 * Registers the BSB JCA provider, mapping algorithm names to the nested digest, signature and key
 * store classes that do their work through the remote service. Each digest and most signatures
 * also get aliases from their object identifiers, with and without the OID. prefix, so lookups by
 * either form resolve to the canonical name.
 */
package ru.obretec.bsb;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

public class BSBProvider extends Provider {

    public static final String PROVIDER_NAME = "BSB";

    public BSBProvider() {
        super(PROVIDER_NAME, 1.1, "");
        // The entries are added inside a privileged block so registration runs with this code's
        // own permissions when a security manager restricts the caller.
        AccessController.doPrivileged(new PrivilegedAction<Void>() {
            @Override
            public Void run() {
                put("MessageDigest.GOST3411", BSBMessageDigest.GOST3411.class.getName());
                // An alias maps an extra name to a registered algorithm, so
                // getInstance("1.2.643.2.2.9") yields the GOST3411 digest.
                put("Alg.Alias.MessageDigest.1.2.643.2.2.9", "GOST3411");
                put("Alg.Alias.MessageDigest.OID.1.2.643.2.2.9", "GOST3411");

                put("MessageDigest.GOST3411_2012_256", BSBMessageDigest.GOST3411_2012_256.class.getName());
                put("Alg.Alias.MessageDigest.1.2.643.7.1.1.2.2", "GOST3411_2012_256");
                put("Alg.Alias.MessageDigest.OID.1.2.643.7.1.1.2.2", "GOST3411_2012_256");

                put("MessageDigest.GOST3411_2012_512", BSBMessageDigest.GOST3411_2012_512.class.getName());
                put("Alg.Alias.MessageDigest.1.2.643.7.1.1.2.3", "GOST3411_2012_512");
                put("Alg.Alias.MessageDigest.OID.1.2.643.7.1.1.2.3", "GOST3411_2012_512");

                put("Signature.GOST3411withGOST3410EL", BSBSignature.GOST3411withGOST3410EL.class.getName());

                put("Signature.GOST3411_2012_256withGOST3410_2012_256",
                        BSBSignature.GOST3411_2012_256withGOST3410_2012_256.class.getName());
                // The DH-named entry points at the same class, so an instance obtained under
                // either name sends the algorithm string fixed in that class's constructor.
                put("Signature.GOST3411_2012_256withGOST3410DH_2012_256",
                        BSBSignature.GOST3411_2012_256withGOST3410_2012_256.class.getName());
                put("Alg.Alias.Signature.1.2.643.7.1.1.3.2", "GOST3411_2012_256withGOST3410_2012_256");
                put("Alg.Alias.Signature.OID.1.2.643.7.1.1.3.2", "GOST3411_2012_256withGOST3410_2012_256");
                put("Signature.GOST3411_2012_512withGOST3410_2012_512",
                        BSBSignature.GOST3411_2012_512withGOST3410_2012_512.class.getName());
                put("Signature.GOST3411_2012_512withGOST3410DH_2012_512",
                        BSBSignature.GOST3411_2012_512withGOST3410_2012_512.class.getName());
                put("Alg.Alias.Signature.1.2.643.7.1.1.3.3", "GOST3411_2012_512withGOST3410_2012_512");
                put("Alg.Alias.Signature.OID.1.2.643.7.1.1.3.3", "GOST3411_2012_512withGOST3410_2012_512");

                put("Alg.Alias.Signature.1.2.643.2.2.3", "GOST3411withGOST3410EL");
                put("Alg.Alias.Signature.OID.1.2.643.2.2.3", "GOST3411withGOST3410EL");

                put("KeyStore.BSB", BSBKeyStore.BSB.class.getName());
                put("Alg.Alias.CertificateFactory.X509", "X.509");

                return null;
            }
        });
    }
}
