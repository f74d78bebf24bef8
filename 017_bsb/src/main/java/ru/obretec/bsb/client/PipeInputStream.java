package ru.obretec.bsb.client;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * Passes the data of an attachment through and digests every byte read, so the hash of a file
 * comes out of the same pass that signs or uploads it (see {@link DigestResult}).
 */
public class PipeInputStream extends DigestInputStream {

	/**
	 * The digest stays shared with the caller. Bytes skipped, or read while on(false), are not
	 * hashed.
	 */
	public PipeInputStream(InputStream stream, MessageDigest digest) {
		super(stream, digest);
	}
}
