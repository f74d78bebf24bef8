package ru.ZalteVio.JCP.pref;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Выбор набора строк для языка по умолчанию.
 */
public final class BundleChooser {

	private BundleChooser() {
	}

	/** @return набор строк name для языка по умолчанию */
	public static ResourceBundle getDefaultBundle(String name) {
		// The locale is read on each call. A missing bundle throws MissingResourceException.
		return ResourceBundle.getBundle(name, Locale.getDefault());
	}
}
