/*
 * Contract for supplying the signing private key and its X.509 certificate.
 */
package ru.obretec.bsb.signature;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface KeyManager {

    PrivateKey getPrivateKey();

    X509Certificate getCertificate();
}
