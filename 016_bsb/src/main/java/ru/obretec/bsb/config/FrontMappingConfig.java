/*
 * Holds front-end settings as a string-to-string map that starts empty, so getFront returns null
 * only after setFront(null).
 */
package ru.obretec.bsb.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Настройки фронта (settings.front.*).
 */
public class FrontMappingConfig {

    private Map<String, String> front = new HashMap<>();

    public Map<String, String> getFront() {
        return front;
    }

    public void setFront(Map<String, String> front) {
        this.front = front;
    }
}
