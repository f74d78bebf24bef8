/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.opt.util;

/** A BER tag: number, class (0-3) and the constructed flag; equal tags have equal number and class. */
public class Tag {

	private final int code;
	private final byte tagClass;
	private final boolean constructed;

	public Tag(int code, byte tagClass, boolean constructed) {
		this.code = code;
		this.tagClass = tagClass;
		this.constructed = constructed;
	}

	/** Reads a tag at pos[0] and moves pos[0] past it. */
	Tag(byte[] b, int[] pos) {
		int first = b[pos[0]++] & 0xFF;
		tagClass = (byte) (first >> 6);
		constructed = (first & 0x20) != 0;
		int n = first & 0x1F;
		if (n == 0x1F) {
			n = 0;
			int next;
			do {
				next = b[pos[0]++] & 0xFF;
				n = (n << 7) | (next & 0x7F);
			} while ((next & 0x80) != 0);
		}
		code = n;
	}

	public int code() {
		return code;
	}

	public boolean isConstructed() {
		return constructed;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Tag && ((Tag) o).code == code && ((Tag) o).tagClass == tagClass;
	}

	@Override
	public int hashCode() {
		return code * 4 + tagClass;
	}
}
