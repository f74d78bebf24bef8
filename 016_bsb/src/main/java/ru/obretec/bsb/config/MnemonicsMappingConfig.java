/*
 * Holds a string-to-string map filled from configuration; getValue looks up one key and returns
 * null when that key is absent.
 */
package ru.obretec.bsb.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Ожидаемые client_id токенов по системам (mnemonics.map.*).
 */
public class MnemonicsMappingConfig {

    private Map<String, String> map = new HashMap<>();

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public String getValue(String key) {
        return map.get(key);
    }
}
