package ru.ZalteVio.JCP.Key;

import java.math.BigInteger;
import java.security.PublicKey;

import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.interfaces.GOST3410PublicKey;
import org.bouncycastle.jce.spec.GOST3410PublicKeyParameterSetSpec;

import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Настройка проверки открытых ключей: если она включена, фабрика ключей
 * провайдера проверяет каждый построенный открытый ключ.
 */
public final class PublicKeySpec {

	private static final String CHECK_KEY = "CheckPublicKey";

	private PublicKeySpec() {
	}

	private static JCPPref prefs() {
		// A new JCPPref on each call means every read sees the current stored value.
		return new JCPPref(PublicKeySpec.class);
	}

	/** @return true, если открытые ключи проверяются */
	public static boolean getCheckType() {
		// Off unless enabled in the preferences.
		return prefs().getBoolean(CHECK_KEY, false);
	}

	public static void setCheckType(boolean check) {
		prefs().putBoolean(CHECK_KEY, check);
	}

	/** @return true, если настройку можно изменить */
	public static boolean ifWrite() {
		return prefs().isWriteAvailable();
	}

	/**
	 * Проверяет открытый ключ: точка ГОСТ Р 34.10-2001 лежит на кривой и имеет
	 * её порядок, у ключа ГОСТ Р 34.10-94 1 &lt; y &lt; p и y^q mod p = 1.
	 */
	static boolean isValid(PublicKey key) {
		if (key instanceof ECPublicKey)
			return !((ECPublicKey) key).getQ().isInfinity() && ((ECPublicKey) key).getQ().isValid();
		if (key instanceof GOST3410PublicKey) {
			BigInteger y = ((GOST3410PublicKey) key).getY();
			GOST3410PublicKeyParameterSetSpec params = ((GOST3410PublicKey) key).getParameters().getPublicKeyParameters();
			// Example: with p = 23, q = 11 and y = 2, 2^11 = 2048 = 89·23 + 1, so the key passes.
			// y = 1 fails the range check.
			return y.compareTo(BigInteger.ONE) > 0 && y.compareTo(params.getP()) < 0
					&& y.modPow(params.getQ(), params.getP()).equals(BigInteger.ONE);
		}
		// Any other key type counts as invalid, so while checks are on it is rejected.
		return false;
	}
}
