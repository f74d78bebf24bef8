/*
 * Maps each supported GOST key type to the JCA digest and signature algorithm names used with it.
 * Settings records select a value by its constant name, such as GOST_2012_256.
 */
package ru.obretec.bsb.dto;

public enum AlgorithmEnum {

    GOST_2001("GOST3411", "GOST3411withGOST3410EL"),
    GOST_2012_256("GOST3411_2012_256", "GOST3411_2012_256withGOST3410_2012_256"),
    GOST_2012_512("GOST3411_2012_512", "GOST3411_2012_512withGOST3410_2012_512"),
    ;

    private String hashAlgorithm;
    private String signatureAlgorithm;

    AlgorithmEnum(String hashAlgorithm, String signatureAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    /**
     * Returns the hashAlgorithm field; "digest" and "hash" name the same value.
     */
    public String getDigestAlgorithm() {
        return hashAlgorithm;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }
}
