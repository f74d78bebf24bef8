/*
 * Thrown by computeOffsets when the configured sizes cannot fit within 0x7FFF.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

public class SizeLimitException extends ResourceConfigurationException {
    public SizeLimitException() {
	super("exception.sizes");
    }
    
}
