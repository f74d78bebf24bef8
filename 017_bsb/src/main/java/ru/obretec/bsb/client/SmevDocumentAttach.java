/*
 * Attachment that buffers its whole content into a byte array at construction, so the source
 * stream is read once and getData can serve it any number of times. The copy constructor snapshots
 * another MessageAttach this way and takes its code, MIME type and signature as returned.
 */
package ru.obretec.bsb.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class SmevDocumentAttach implements MessageAttach {

	private String code;
	private String mimeType;
	private byte[] data;
	private byte[] signature;

	public SmevDocumentAttach(MessageAttach attach) {
		this.code = attach.getCode();
		try {
			// Reads the source to its end; on IOException only the stack trace is printed and
			// construction goes on.
			this.data = IOUtils.toByteArray(attach.getData());
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.mimeType = attach.getMimeType();
		this.signature = attach.getSignature();
	}

	public SmevDocumentAttach(String code, InputStream data) {
		this.code = code;
		try {
			this.data = IOUtils.toByteArray(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With no type given, the content is labelled generic binary; signature stays null until
		// setSignature.
		this.mimeType = "application/octet-stream";
	}

	public SmevDocumentAttach(String code, InputStream data, String mimeType) {
		this.code = code;
		try {
			this.data = IOUtils.toByteArray(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.mimeType = mimeType;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public InputStream getData() {
		// Each call wraps the same buffer in a new stream, so callers never share a read position.
		return new ByteArrayInputStream(data);
	}

	@Override
	public byte[] getSignature() {
		return signature;
	}


	public void setSignature(byte[] signature) {
		this.signature = signature;
	}


	@Override
	public String toString() {
		// Leaves out data and signature, so logging an attachment does not print its content.
		return "SmevDocumentAttach{" +
				" code='" + code + '\''  +
				", mimeType='" + mimeType + '\'' +
				" }";
	}
}
