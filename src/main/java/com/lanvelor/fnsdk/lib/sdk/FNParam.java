/*
 * Game-side parameter bag with two insertion-ordered maps: one for text and one for objects, such
 * as the activity that FNSDK.init reads. Only the text map goes into toJson and toString. map()
 * and mapObj() hand out the live maps so FNSDK can copy entries in bulk.
 */
package com.lanvelor.fnsdk.lib.sdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class FNParam {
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

    public Object getObj(String key) {
        return mObjMap.get(key);
    }

    Map<String, String> map() {
        return mMap;
    }

    Map<String, Object> mapObj() {
        return mObjMap;
    }

    public String toJson() {
        return new JSONObject(mMap).toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
