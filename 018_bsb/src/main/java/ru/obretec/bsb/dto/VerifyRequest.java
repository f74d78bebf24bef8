/*
 * Holds one signature check: the signed bytes, the signature bytes, the algorithm name and the
 * public key as a PublicKeyInfo. It is a plain bean with setters and no checks, so any field may
 * be null.
 */
package ru.obretec.bsb.dto;

/**
 * Signature check request: the signed content, the signature, its algorithm and the public key.
 */
public class VerifyRequest {
    private String algorithm;
    private byte[] content;
    private byte[] signature;
    /**
     * Sent as an algorithm name plus an encoding rather than as a PublicKey object.
     */
    private PublicKeyInfo publicKey;

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public PublicKeyInfo getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKeyInfo publicKey) {
        this.publicKey = publicKey;
    }
}
