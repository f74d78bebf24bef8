package ru.ZalteVio.JCP.Sign;

import org.bouncycastle.crypto.digests.GOST3411Digest;

/**
 * Подпись ГОСТ Р 34.10-2001 (EL, а также DHEL) с хэшированием по ГОСТ Р 34.11-94.
 */
public class GostElSign extends GostSign {

	public GostElSign() {
		// Elliptic variant. GOST3411Digest gives the 32-byte hash that hash() requires.
		super(new GOST3411Digest(), true);
	}
}
