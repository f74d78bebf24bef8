package ru.ZalteVio.JCP.tools;

/**
 * Получение новой лицензии (например, от пользователя) и её установка.
 */
public abstract class LicenseLoader {

	/** @return новая, ещё не проверенная лицензия */
	protected abstract AbstractLicense getNewLicense() throws Exception;

	/**
	 * Получает новую лицензию и сохраняет её.
	 * @throws LicenseException если ключ новой лицензии не проходит проверку
	 */
	public final AbstractLicense load() throws Exception {
		// The license is stored before it is returned, so an exception from store() means the
		// caller never receives that license.
		AbstractLicense license = getNewLicense();
		license.store();
		return license;
	}
}
