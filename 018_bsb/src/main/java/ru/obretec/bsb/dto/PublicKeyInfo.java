/*
 * Carries a public key as its algorithm name and encoded form, so that a key can travel in
 * requests such as VerifyRequest. The key constructor copies both values from a PublicKey, and the
 * empty constructor plus setters fill the same two fields.
 */
package ru.obretec.bsb.dto;

import java.security.PublicKey;

/**
 * A public key as its algorithm name and its X.509 SubjectPublicKeyInfo encoding.
 */
public class PublicKeyInfo {
    private String algorithm;
    private byte[] encoded;

    public PublicKeyInfo() {
    }

    public PublicKeyInfo(PublicKey key) {
        this.algorithm = key.getAlgorithm();
        // Key.getEncoded returns null for a key that has no encoding, and that null is kept here.
        this.encoded = key.getEncoded();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public byte[] getEncoded() {
        return encoded;
    }

    public void setEncoded(byte[] encoded) {
        this.encoded = encoded;
    }
}
