package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Действия над массивами: копирование, очистка секретов, чтение файла.
 */
public final class Array {

	private Array() {
	}

	/** Читает файл целиком. */
	public static byte[] readFile(String fileName) throws IOException {
		// Reads the whole file into memory at once; a missing file throws IOException.
		return Files.readAllBytes(Paths.get(fileName));
	}

	/** @return копия массива или null */
	public static byte[] copy(byte[] data) {
		// A null input gives null rather than throwing, so optional arrays can be copied without a
		// check.
		return data == null ? null : (byte[]) data.clone();
	}

	/** Обнуляет массив; null допускается. */
	public static void clear(byte[] data) {
		// Overwrites in place so the caller's array no longer holds secret bytes; the reference
		// itself stays valid.
		if (data != null)
			Arrays.fill(data, (byte) 0);
	}

	public static void clear(char[] data) {
		if (data != null)
			Arrays.fill(data, '\0');
	}

	public static void clear(long[] data) {
		if (data != null)
			Arrays.fill(data, 0L);
	}

	/** Меняет порядок байтов массива на обратный на месте. */
	public static void invByteOrder(byte[] data) {
		// Swaps from both ends toward the middle; {1, 2, 3} becomes {3, 2, 1}, the middle byte of
		// an odd length stays put, and null throws NullPointerException.
		for (int i = 0, j = data.length - 1; i < j; i++, j--) {
			byte b = data[i];
			data[i] = data[j];
			data[j] = b;
		}
	}
}
