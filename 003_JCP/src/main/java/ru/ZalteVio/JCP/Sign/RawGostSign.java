package ru.ZalteVio.JCP.Sign;

/**
 * Подпись ГОСТ Р 34.10-94 без хэширования: данные - хэш ГОСТ Р 34.11-94, вычисленный отдельно.
 */
public class RawGostSign extends GostSign {

	public RawGostSign() {
		// Signs a 32-byte precomputed hash with a GOST R 34.10-94 key.
		super(rawDigest(), false);
	}
}
