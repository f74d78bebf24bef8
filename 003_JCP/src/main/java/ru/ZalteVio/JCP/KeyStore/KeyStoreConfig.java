package ru.ZalteVio.JCP.KeyStore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Список классов хранилищ ключей, которые провайдер JCP регистрирует как
 * сервисы KeyStore. Хранится в настройках: имя хранилища для каждого класса.
 * Установщики хранилищ добавляют и удаляют в нём свои классы.
 */
public final class KeyStoreConfig {

	/** Класс хранилища на жёстком диске, которое есть в списке по умолчанию. */
	public static final String HD_STORE_CLASS = "ru.ZalteVio.JCP.KeyStore.HDImage.HDImageStore";
	private static final String STORES_KEY = "KeyStores";
	private static final String CLASS_SEPARATOR = "=";
	private static final String ENTRY_SEPARATOR = ";";

	private final JCPPref prefs = new JCPPref(KeyStoreConfig.class);
	/** имя класса -> имя хранилища */
	private final Map stores = new LinkedHashMap();

	private KeyStoreConfig() {
		// If the setting is absent, only the disk store is listed. Nothing is saved until a class
		// is added or removed.
		String list = prefs.get(STORES_KEY, null);
		if (list == null) {
			stores.put(HD_STORE_CLASS, "HDImageStore");
			return;
		}
		// The stored format is "class=name;class=name;". The trailing ';' adds no empty entry,
		// because split drops trailing empty strings.
		String[] entries = list.split(ENTRY_SEPARATOR);
		for (int i = 0; i < entries.length; i++) {
			int sep = entries[i].indexOf(CLASS_SEPARATOR);
			// An entry without '=' or starting with it is skipped.
			if (sep > 0)
				stores.put(entries[i].substring(0, sep), entries[i].substring(sep + 1));
		}
	}

	/** @return конфигурация, прочитанная из настроек */
	public static KeyStoreConfig getConfig() {
		// Each call reads the settings again. Instances are not shared, so synchronized guards
		// only one instance.
		return new KeyStoreConfig();
	}

	/**
	 * Добавляет класс хранилища без его загрузки; имя хранилища - простое имя класса.
	 * @return true, если класс добавлен, false - если он уже был в списке
	 */
	public synchronized boolean addClassUnchecked(String className) {
		if (stores.containsKey(className))
			return false;
		// The store name is the simple class name. For example, HD_STORE_CLASS gives
		// "HDImageStore".
		stores.put(className, className.substring(className.lastIndexOf('.') + 1));
		// The whole list is rewritten on every change.
		save();
		return true;
	}

	/** @return true, если класс был в списке и удалён */
	public synchronized boolean removeClass(String className) {
		if (stores.remove(className) == null)
			return false;
		save();
		return true;
	}

	private void save() {
		StringBuilder list = new StringBuilder();
		for (Object entry : stores.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			list.append(e.getKey()).append(CLASS_SEPARATOR).append(e.getValue()).append(ENTRY_SEPARATOR);
		}
		prefs.put(STORES_KEY, list.toString());
	}

	/** @return имена хранилищ в порядке их добавления */
	public static Vector getNames() {
		return new Vector(getKeyStoreMap().values());
	}

	/** @return отображение имени класса хранилища в его имя */
	public static Map getKeyStoreMap() {
		return new LinkedHashMap(getConfig().stores);
	}

	/** Заносит в таблицу сервисов "KeyStore.имя" -> класс для каждого хранилища списка. */
	public static void registerStoreWithoutLogger(Map services) {
		Map map = getKeyStoreMap();
		for (Object entry : map.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			// Registers, for example, "KeyStore.HDImageStore" mapped to the class name string.
			services.put("KeyStore." + e.getValue(), e.getKey());
		}
	}
}
