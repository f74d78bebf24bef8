package ru.ZalteVio.JCP.tools;

import java.util.Base64;

/**
 * Кодирование в BASE64 строками по 64 символа, разделёнными '\n' (тело PEM).
 */
public class Encoder {

	private static final int LINE_LENGTH = 64;

	public Encoder() {
	}

	public String encode(byte[] data) {
		// Lines are 64 characters (48 input bytes) with no trailing '\n'; 100 bytes give 136
		// characters as lines of 64, 64 and 8.
		return Base64.getMimeEncoder(LINE_LENGTH, new byte[] {'\n'}).encodeToString(data);
	}
}
