package ru.ZalteVio.JCP.tools;

import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Лицензия продукта, хранимая в настройках.
 */
public abstract class AbstractLicense {

	/** Узел настроек, в котором хранится лицензия */
	protected final JCPPref node;

	/**
	 * The node is fixed at construction; store() always writes the license into this node under
	 * getPrefName().
	 */
	protected AbstractLicense(JCPPref node) {
		this.node = node;
	}

	/** @return имя настройки с данными лицензии */
	protected abstract String getPrefName();

	/** @return имя настройки с датой установки */
	protected abstract String getInstDatePrefName();

	/** @return узел настроек, в котором хранится дата установки */
	protected abstract JCPPref getSpecialNode();

	/** @return данные лицензии в том виде, в каком они хранятся */
	protected abstract byte[] getEncoded();

	/**
	 * Проверяет ключ лицензии.
	 * @throws LicenseException если ключ не проходит проверку
	 */
	public abstract void checkHashOnly() throws LicenseException;

	/**
	 * Сохраняет лицензию в настройках; лицензия, ключ которой не прошёл
	 * проверку, не сохраняется.
	 */
	public final void store() throws LicenseException {
		// The check runs before the write, so a key that fails it throws LicenseException and
		// nothing is stored, not even over an older license.
		checkHashOnly();
		node.putByteArray(getPrefName(), getEncoded());
	}
}
