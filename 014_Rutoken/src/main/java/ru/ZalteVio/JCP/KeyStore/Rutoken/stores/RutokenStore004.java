package ru.ZalteVio.JCP.KeyStore.Rutoken.stores;

import java.util.Map;

import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCP.KeyStore.Rutoken.RutokenKeyStore;

/**
 * Store type 3; the suffix comes from the key store configuration and is read at construction.
 */
public class RutokenStore004 extends RutokenKeyStore {
	public RutokenStore004() throws Exception {
		super(3, getSuffix());
	}

	public static String getSuffix() throws Exception {
		/*
		 * Чтобы разделить типы хранилищ с помощью поля тип, но при этом не
		 * перекомпилировать класс, используется следующая конструкция:
		 * в конфигурации для класса хранится строка вида
		 * ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore004_X
		 * и данный класс разбирает эту строку для получения
		 * данных в конструкторе (в конце имени класса читается специальное
		 * поле X)
		 */
		int idx;
		Map map = KeyStoreConfig.getKeyStoreMap();
		if (map.isEmpty()) return null;
		String s = (String)map.get(RutokenStore004.class.getName());
		// Takes the text after the last underscore; for "...RutokenStore004_2" this gives "2".
		// Returns null when there is no underscore, the underscore comes first, or it comes last.
		if (s != null && (idx = s.lastIndexOf('_')) > 0 && idx < s.length() - 1)
			return s.substring(idx + 1);
		return null;
	}

	public String toString() { return RutokenStore004.class.getName(); }
}
