/*
 * Ordered key/value bag used for SDK calls and server replies. Text values and arbitrary objects
 * live in two separate maps. The typed getters try the object first and fall back to parsing the
 * text. JSON conversion covers only the text map.
 */
package com.lanvelor.fnsdk.core;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SsjjFNParams {
    private final Map<String, String> mMap = new LinkedHashMap<>();
    private final Map<String, Object> mObjMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        mMap.put(key, value);
    }

    public void putObj(String key, Object value) {
        mObjMap.put(key, value);
    }

    public String get(String key) {
        return mMap.get(key);
    }

    /**
     * For example, putObj("n", 3.9) gives 3 and put("n", "12") gives 12. A missing or non-numeric
     * text value returns def.
     */
    public int get(String key, int def) {
        Object o = mObjMap.get(key);
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.parseInt(mMap.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    public Boolean get(String key, Boolean def) {
        Object o = mObjMap.get(key);
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        String v = mMap.get(key);
        // Any text other than "true" (in any letter case) reads as false, e.g. "yes".
        return v == null ? def : Boolean.valueOf(v);
    }

    public Object getObj(String key) {
        return mObjMap.get(key);
    }

    public Map<String, String> map() {
        return mMap;
    }

    public Map<String, Object> mapObj() {
        return mObjMap;
    }

    public void fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                // Nested objects and arrays are stored as their JSON text. A parse failure logs
                // and keeps the existing entries.
                mMap.put(k, o.optString(k));
            }
        } catch (Exception e) {
            LogUtil.e("SsjjFNParams.fromJson: " + e.getMessage());
        }
    }

    public String toJson() {
        return new JSONObject(mMap).toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
