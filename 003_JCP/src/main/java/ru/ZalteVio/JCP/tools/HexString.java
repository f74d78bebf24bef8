/*
 * Formats arrays as upper-case hex with no separators: two digits per byte and eight per int, high
 * nibble first. For example, byte -1 gives "FF" and int 255 gives "000000FF".
 */
package ru.ZalteVio.JCP.tools;

/**
 * Шестнадцатеричная запись массивов.
 */
public final class HexString {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private HexString() {
	}

	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++)
			sb.append(DIGITS[(data[i] >> 4) & 0xF]).append(DIGITS[data[i] & 0xF]);
		return sb.toString();
	}

	public static String toHex(int[] data) {
		StringBuilder sb = new StringBuilder(data.length * 8);
		for (int i = 0; i < data.length; i++)
			for (int shift = 28; shift >= 0; shift -= 4)
				sb.append(DIGITS[(data[i] >> shift) & 0xF]);
		return sb.toString();
	}
}
