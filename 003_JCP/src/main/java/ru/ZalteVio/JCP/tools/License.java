package ru.ZalteVio.JCP.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.cryptopro.ECGOST3410NamedCurves;
import org.bouncycastle.crypto.digests.GOST3411Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECGOST3410Signer;
import org.bouncycastle.math.ec.ECPoint;

import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Лицензия провайдера JCP: имя пользователя, организация и ключ.
 * <p>
 * Ключ - подпись ГОСТ Р 34.10-2001 (BASE64, 64 байта: s, затем r) хэша
 * ГОСТ Р 34.11-94 строки "пользователь\nорганизация". Подпись проверяется
 * открытым ключом выпускающего лицензии: точкой кривой CryptoPro-A, выведенной
 * из хэша постоянной строки. Закрытого ключа к этой точке нет ни у кого, так
 * что ключей лицензии нет и сделать их нельзя: каждый введённый ключ отвергается.
 */
public final class License extends AbstractLicense {

	private static final String PREF_NAME = "License";
	private static final String INST_DATE_PREF_NAME = "InstallDate";
	private static final String RENEWER_CLASS = "ru.ZalteVio.JCP.tools.LicenseRenewer";
	private static final String CURVE = "GostR3410-2001-CryptoPro-A";
	/**
	 * Changing this label or CURVE changes the derived issuer point, and with it which signatures
	 * verify.
	 */
	private static final byte[] ISSUER_LABEL = "ru.ZalteVio.JCP.tools.License issuer".getBytes(StandardCharsets.UTF_8);
	private static final int PART_LENGTH = 32;

	private String userName = "";
	private String companyName = "";
	private String key = "";

	/** Лицензия, сохранённая в настройках (пустая, если её нет). */
	public License() throws LicenseException, IOException {
		super(new JCPPref(License.class));
		// A null result means nothing is stored, and the fields stay empty strings.
		byte[] data = (byte[]) AccessController.doPrivileged(new ReadLicenseAction(this));
		if (data != null) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// Fields are read in the order getEncoded writes them: user, organization, key.
			userName = in.readUTF();
			companyName = in.readUTF();
			key = in.readUTF();
		}
	}

	public License(String userName, String companyName, String key) {
		super(new JCPPref(License.class));
		this.userName = userName == null ? "" : userName;
		this.companyName = companyName == null ? "" : companyName;
		// Null becomes an empty string so getEncoded and checkHashOnly never see null; only the
		// key is trimmed.
		this.key = key == null ? "" : key.trim();
	}

	public String getUserName() {
		return userName;
	}

	public String getCompanyName() {
		return companyName;
	}

	/** @return имя пользователя системы */
	public static String getDefaultUserName() {
		return System.getProperty("user.name", "");
	}

	protected String getPrefName() {
		return PREF_NAME;
	}

	protected String getInstDatePrefName() {
		return INST_DATE_PREF_NAME;
	}

	protected JCPPref getSpecialNode() {
		return JCPPref.getUser(License.class);
	}

	protected byte[] getEncoded() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// writeUTF limits each field to 65535 encoded bytes; a longer field throws, which
			// becomes IllegalStateException below.
			out.writeUTF(userName);
			out.writeUTF(companyName);
			out.writeUTF(key);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void checkHashOnly() throws LicenseException {
		byte[] sig;
		try {
			// The MIME decoder skips line breaks and other non-BASE64 characters, so a key pasted
			// over several lines decodes.
			sig = Base64.getMimeDecoder().decode(key);
		} catch (IllegalArgumentException e) {
			throw new LicenseException("The licence key is not valid", e);
		}
		// Exactly 64 bytes are required: two 32-byte halves.
		if (sig.length != 2 * PART_LENGTH)
			throw new LicenseException("The licence key is not valid");
		// The signed text is user and organization joined by '\n', encoded in UTF-8; any change in
		// either name changes the hash.
		byte[] text = (userName + "\n" + companyName).getBytes(StandardCharsets.UTF_8);
		GOST3411Digest digest = new GOST3411Digest();
		byte[] hash = new byte[digest.getDigestSize()];
		digest.update(text, 0, text.length);
		digest.doFinal(hash, 0);
		X9ECParameters curve = ECGOST3410NamedCurves.getByNameX9(CURVE);
		ECGOST3410Signer verifier = new ECGOST3410Signer();
		verifier.init(false, new ECPublicKeyParameters(issuerKey(curve), new ECDomainParameters(curve)));
		// The second half is r and the first half s, read as unsigned numbers.
		if (!verifier.verifySignature(hash, new BigInteger(1, Arrays.copyOfRange(sig, PART_LENGTH, 2 * PART_LENGTH)),
				new BigInteger(1, Arrays.copyOfRange(sig, 0, PART_LENGTH))))
			throw new LicenseException("The licence key does not match the user and the organisation");
	}

	/** Точка кривой с x = хэш(метка, счётчик): первая такая точка, что лежит на кривой. */
	private static ECPoint issuerKey(X9ECParameters curve) {
		for (int counter = 0; ; counter++) {
			GOST3411Digest digest = new GOST3411Digest();
			// One prefix byte plus the 32-byte hash gives a 33-byte compressed point encoding.
			byte[] x = new byte[1 + digest.getDigestSize()];
			digest.update(ISSUER_LABEL, 0, ISSUER_LABEL.length);
			// The counter is hashed as a single byte after the label.
			digest.update((byte) counter);
			digest.doFinal(x, 1);
			// Prefix 2 marks a compressed point with even y, so the hash serves as x.
			x[0] = 2;
			try {
				ECPoint point = curve.getCurve().decodePoint(x);
				// Decoding can succeed for an x that still fails the curve checks, so validity is
				// tested separately.
				if (point.isValid())
					return point;
			} catch (IllegalArgumentException e) {
				// x вне поля или не абсцисса точки кривой: следующий счётчик
			}
		}
	}

	/**
	 * Запрашивает у пользователя новую лицензию (LicenseRenewer) и сохраняет её;
	 * лицензия, ключ которой не прошёл проверку, отвергается с LicenseException.
	 */
	public void setNewLicense() throws Exception {
		// Окно ввода лицензии - часть панели управления, поэтому класс загружается по имени.
		License license = (License) ((LicenseLoader) Class.forName(RENEWER_CLASS).getDeclaredConstructor()
				.newInstance()).load();
		// Only the fields are copied; this object keeps its own preference node.
		userName = license.userName;
		companyName = license.companyName;
		key = license.key;
	}
}
