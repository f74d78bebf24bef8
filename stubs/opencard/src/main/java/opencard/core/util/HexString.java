/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.util;

/** Hex text of bytes. */
public final class HexString {

	private HexString() {
	}

	/** @return the bytes as upper-case hex digits, e.g. "3B1C" */
	public static String hexify(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}
}
