package ru.ZalteVio.JCP.Sign;

/**
 * Подпись ZalteVioSignature: 1024-битная подпись ГОСТ Р 34.10-94 с хэшированием
 * по ГОСТ Р 34.11-94 (код GostSign).
 */
public class ZalteVioSign extends GostSign {

	public ZalteVioSign() {
		// Behaves exactly as GostSign: non-elliptic, hashed with GOST R 34.11-94.
		super();
	}
}
