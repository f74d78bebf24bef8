package ru.ZalteVio.JCP.Sign;

/**
 * Подпись NONEwithZalteVioSignature: ZalteVioSignature готового хэша (код RawGostSign).
 */
public class RawZalteVioSign extends RawGostSign {

	public RawZalteVioSign() {
		// Behaves exactly as RawGostSign: non-elliptic, with 32-byte input left unhashed.
		super();
	}
}
