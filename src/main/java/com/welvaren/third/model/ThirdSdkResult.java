/*
 * Holds results in two maps, so a string and an object under the same key coexist. get and its
 * aliases prefer the string value and otherwise fall back to String.valueOf of the object, while
 * getResultObject prefers the object. The map getters return the live maps.
 */
package com.welvaren.third.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value result or parameter set passed to and from the third-SDK entries: strings and objects
 * are kept in two maps.
 */
public class ThirdSdkResult {
    private final Map<String, String> stringMap = new HashMap<>();
    private final Map<String, Object> objectMap = new HashMap<>();

    public void put(String key, String value) {
        stringMap.put(key, value);
    }

    /**
     * Overload resolution picks by static type: a String declared as Object lands in objectMap.
     */
    public void put(String key, Object value) {
        objectMap.put(key, value);
    }

    public String get(String key) {
        String value = stringMap.get(key);
        // Example: only put("n", (Object) 5) gives get("n") == "5"; a string put under "n" would
        // be returned instead.
        if (value == null && objectMap.get(key) != null) {
            value = String.valueOf(objectMap.get(key));
        }
        return value;
    }

    public String getString(String key) {
        return get(key);
    }

    public String getValue(String key) {
        return get(key);
    }

    public String getResultString(String key) {
        return get(key);
    }

    public Object getResultObject(String key) {
        Object value = objectMap.get(key);
        return value != null ? value : stringMap.get(key);
    }

    /**
     * Live map; changes through it alter this result.
     */
    public Map<String, String> getStringMap() {
        return stringMap;
    }

    public Map<String, String> getStringData() {
        return stringMap;
    }

    public Map<String, Object> getObjectMap() {
        return objectMap;
    }

    public Map<String, Object> getObjectData() {
        return objectMap;
    }
}
