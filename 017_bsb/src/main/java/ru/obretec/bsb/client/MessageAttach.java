/*
 * Contract for a coded attachment: MIME type, content stream and signature bytes.
 */
package ru.obretec.bsb.client;

import java.io.InputStream;

public interface MessageAttach {
	String getCode();
	String getMimeType();
	InputStream getData();
	byte[] getSignature();
}
