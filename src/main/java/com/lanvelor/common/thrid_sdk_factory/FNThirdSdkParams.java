package com.lanvelor.common.thrid_sdk_factory;

import java.util.HashMap;
import java.util.Map;

/** Text and object values passed to and from the store calls. */
public class FNThirdSdkParams {

    /** Under "consume_listener": tell the store with code 0 that the order server accepted the purchase, so it may be consumed. */
    public interface TransformCallback {
        void onCallback(int code, String msg, FNThirdSdkParams params);
    }

    /**
     * Text values and object values live in separate maps, so get never sees what addObj stored,
     * and getObj never sees what add stored.
     */
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, Object> objects = new HashMap<>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void addObj(String key, Object value) {
        objects.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public Object getObj(String key) {
        return objects.get(key);
    }

    /**
     * These return the live maps, so changes made through them show in get and getObj.
     */
    Map<String, String> values() {
        return values;
    }

    Map<String, Object> objects() {
        return objects;
    }
}
