package ru.ZalteVio.JCP.params;

import java.security.KeyStore;

/**
 * Защита ключа в хранилищах провайдера JCP: пароль контейнера и уточнения.
 * <ul>
 * <li>password - пароль контейнера (null - без пароля);</li>
 * <li>silent - неверный пароль сообщается только исключением, без записи
 * в журнал (для программ, которые пробуют пароли сами);</li>
 * <li>exactPart - при чтении ключ контейнера должен быть назначения keyPart,
 * иначе NoSuchKeyException; без него keyPart при чтении не проверяется;</li>
 * <li>keyPart - назначение ключа: ANY_KEY, EXCHANGE_KEY или SIGNATURE_KEY;
 * при записи сохраняется в контейнере.</li>
 * </ul>
 */
public class JCPProtectionParameter extends KeyStore.PasswordProtection {

	/** Ключ любого назначения */
	public static final int ANY_KEY = 0;
	/** Ключ обмена */
	public static final int EXCHANGE_KEY = 1;
	/** Ключ подписи */
	public static final int SIGNATURE_KEY = 2;

	private final boolean silent;
	private final boolean exactPart;
	private final int keyPart;

	public JCPProtectionParameter(char[] password) {
		// Defaults: not silent, keyPart not checked on read, ANY_KEY.
		this(password, false, false, ANY_KEY);
	}

	public JCPProtectionParameter(char[] password, boolean silent) {
		this(password, silent, false, ANY_KEY);
	}

	public JCPProtectionParameter(char[] password, boolean silent, boolean exactPart, int keyPart) {
		// PasswordProtection clones the password, so the caller may clear the original array.
		super(password);
		this.silent = silent;
		this.exactPart = exactPart;
		// Not validated: values other than the three constants are kept as given.
		this.keyPart = keyPart;
	}

	public boolean isSilent() {
		return silent;
	}

	public boolean isExactPart() {
		return exactPart;
	}

	public int getKeyPart() {
		return keyPart;
	}
}
