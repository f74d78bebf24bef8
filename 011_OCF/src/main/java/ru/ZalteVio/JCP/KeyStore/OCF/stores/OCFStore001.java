/*
 * Keystore for the reader at index 0: the constructor hands OCFStore that index plus the suffix of
 * this class's configured store name as the expected serial.
 */
package ru.ZalteVio.JCP.KeyStore.OCF.stores;

import java.util.Map;

import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCP.KeyStore.OCF.OCFStore;

/**
 *  OCFStore001 использует первый ридер, подключенный
 *  в системе.
 */
public class OCFStore001 extends OCFStore {

    public OCFStore001() throws Exception {
        super(0, getReaderSuffix());
    }

    /** Суффикс после последнего '_' в имени, заданном для этого хранилища в настройках */
    public static String getReaderSuffix() throws Exception {
        Map map = KeyStoreConfig.getKeyStoreMap();
        if(map.isEmpty())
            return null;
        String keyStoreImplClass = (String)map.get(OCFStore001.class.getName());
        if(keyStoreImplClass != null) {
            int index = keyStoreImplClass.lastIndexOf('_');
            // Needs an underscore after the first character with text after it: "OCFStore_1234"
            // gives "1234", while "OCFStore_" gives null, and a null serial skips OCFStore's
            // serial check.
            if(index > 0 && index < keyStoreImplClass.length() - 1) {
                return keyStoreImplClass.substring(index + 1);
            }
        }
        return null;
    }

    public String toString() {
        return OCFStore001.class.getName();
    }

}
