package ru.obretec.bsb.model;

import java.util.HashMap;

/**
 * Значение колонки jsonb: объект JSON как словарь.
 */
public class JsonbType extends HashMap<String, Object> {

    /** значение ключа как строка, null если ключа нет */
    public String getString(String key) {
        // Any value is turned into text, so numbers and nested objects come back in their toString
        // form.
        Object value = get(key);
        return value != null ? value.toString() : null;
    }
}
