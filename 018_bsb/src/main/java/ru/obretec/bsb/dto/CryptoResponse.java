/*
 * Response type for the digest and signature endpoints: a byte-array common response plus an
 * algorithm name.
 */
package ru.obretec.bsb.dto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CryptoResponse extends RestCommonResponse<byte[]> {
    private String alg;

    public String getAlg() {
        return alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }
}
