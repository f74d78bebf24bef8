/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.opt.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A BER TLV; the value of a constructed one holds further TLVs. */
public class TLV {

	private final Tag tag;
	private final byte[] value;
	private List<TLV> children;

	public TLV(byte[] encoded) {
		this(encoded, new int[] {0});
	}

	private TLV(byte[] b, int[] pos) {
		tag = new Tag(b, pos);
		int length = b[pos[0]++] & 0xFF;
		if (length > 0x80) {
			int n = length & 0x7F;
			for (length = 0; n > 0; n--)
				length = (length << 8) | (b[pos[0]++] & 0xFF);
		}
		value = Arrays.copyOfRange(b, pos[0], pos[0] + length);
		pos[0] += length;
	}

	public Tag tag() {
		return tag;
	}

	public byte[] valueAsByteArray() {
		return value.clone();
	}

	/** @return the value as an unsigned big-endian number */
	public int valueAsNumber() {
		int n = 0;
		for (byte v : value)
			n = (n << 8) | (v & 0xFF);
		return n;
	}

	/** @return the first TLV inside this one with that tag after cursor (null: from the start), or null */
	public TLV findTag(Tag t, TLV cursor) {
		if (children == null) {
			children = new ArrayList<TLV>();
			if (tag.isConstructed())
				for (int[] pos = {0}; pos[0] < value.length; )
					children.add(new TLV(value, pos));
		}
		for (int i = cursor == null ? 0 : children.indexOf(cursor) + 1; i < children.size(); i++)
			if (children.get(i).tag.equals(t))
				return children.get(i);
		return null;
	}
}
