/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.terminal;

/** A command to the card as its bytes. */
public class CommandAPDU {

	private final byte[] bytes;

	public CommandAPDU(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public byte[] getBytes() {
		return bytes.clone();
	}
}
