/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.terminal;

import java.util.Arrays;

/** An answer of the card: data followed by the status word SW1 SW2. */
public class ResponseAPDU {

	private final byte[] bytes;

	public ResponseAPDU(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public int sw1() {
		return bytes[bytes.length - 2] & 0xFF;
	}

	public int sw2() {
		return bytes[bytes.length - 1] & 0xFF;
	}

	public int sw() {
		return (sw1() << 8) | sw2();
	}

	public byte[] data() {
		return Arrays.copyOf(bytes, bytes.length - 2);
	}
}
