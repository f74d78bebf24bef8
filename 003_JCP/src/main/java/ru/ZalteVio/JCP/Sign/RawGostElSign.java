package ru.ZalteVio.JCP.Sign;

/**
 * Подпись ГОСТ Р 34.10-2001 (EL, DHEL) без хэширования: данные - хэш ГОСТ Р 34.11-94, вычисленный отдельно.
 */
public class RawGostElSign extends GostSign {

	public RawGostElSign() {
		// Input must be exactly 32 bytes, else signing throws SignatureException.
		super(rawDigest(), true);
	}
}
