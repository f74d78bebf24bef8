/*
 * Loads the panelres resource bundle once, for the default locale at class load, and gives that
 * same instance to every caller.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.util.Locale;
import java.util.ResourceBundle;

public class MessageLoader {
    private static final ResourceBundle bundle;

    public static ResourceBundle getBundle() {
        return bundle;
    }

    static {
        bundle = ResourceBundle.getBundle(
                "ru.ZalteVio.JCP.KeyStore.Oscar.resources.panelres",
                Locale.getDefault());
    }
}
