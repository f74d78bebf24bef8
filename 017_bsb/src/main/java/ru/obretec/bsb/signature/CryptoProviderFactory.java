/*
 * Maps a provider name to a new KeyStoreWrapper instance. Matching is exact and case-sensitive,
 * and null or any other name throws IllegalArgumentException without a message.
 */
package ru.obretec.bsb.signature;

public class CryptoProviderFactory {
    public static KeyStoreWrapper get(String type) {
        if ("JCSP".equals(type)) {
            return new KeyStoreWrapperJCSP();
        } else if ("JCP".equals(type)) {
            return new KeyStoreWrapperJCP();
        } else if ("BC".equals(type)) {
            return new KeyStoreWrapperBKS();
        } else if ("BSB".equals(type)) {
            return new KeyStoreWrapperBSB();
        } else {
            throw new IllegalArgumentException();
        }
    }
}
