/*
 * Keeps a 16-bit status word that a subclass sets when it is constructed and that callers read
 * back.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard;

public class StatusWordHolder {
    
    protected short statusWord;

    protected StatusWordHolder(short statusWord) {
	this.statusWord = statusWord;
    }

    public short getStatusWord() {
	return this.statusWord;
    }
}
