package com.welvaren.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** Ordered string parameters of a request. */
public class WelvarenParameters {
    /**
     * LinkedHashMap keeps insertion order, and re-adding a key replaces its value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void add(String key, String value) {
        params.put(key, value);
    }
}
