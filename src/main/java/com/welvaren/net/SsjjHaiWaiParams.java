/*
 * Stores values in two separate HashMaps, so one key can hold both a string and an object; the
 * setters return this for chaining.
 */
package com.welvaren.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter bag passed between the game layer and the SDK: string values (add/get) and object
 * values (addObj/getObj) are kept apart.
 */
public class SsjjHaiWaiParams {
    private final Map<String, String> strMap = new HashMap<>();
    private final Map<String, Object> objMap = new HashMap<>();

    public SsjjHaiWaiParams add(String key, String value) {
        strMap.put(key, value);
        return this;
    }

    public SsjjHaiWaiParams addObj(String key, Object value) {
        objMap.put(key, value);
        return this;
    }

    public String get(String key) {
        return strMap.get(key);
    }

    public String getStringParam(String key) {
        return strMap.get(key);
    }

    public int getIntParam(String key) {
        try {
            // A missing key or a non-number gives 0: " 42 " trims and parses to 42, while "4.5" or
            // an absent key ends in the catch.
            return Integer.parseInt(strMap.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public Object getObj(String key) {
        return objMap.get(key);
    }

    public void clear() {
        strMap.clear();
        objMap.clear();
    }

    /**
     * Both methods return the backing maps themselves, so changes made through them show up in
     * this object.
     */
    public Map<String, String> toStrMap() {
        return strMap;
    }

    public Map<String, Object> toObjMap() {
        return objMap;
    }

    @Override
    public String toString() {
        return "SsjjHaiWaiParams" + strMap + objMap;
    }
}
