package ru.obretec.bsb.client;

/**
 * The digest of the data read so far through a {@link PipeInputStream}; taking it resets the
 * stream's digest.
 */
public class DigestResult {

	private final byte[] dataDigest;

	public DigestResult(PipeInputStream stream) {
		// digest() also resets the digest, so build this once, after the stream is fully read.
		this.dataDigest = stream.getMessageDigest().digest();
	}

	public byte[] getDataDigest() {
		return dataDigest;
	}
}
