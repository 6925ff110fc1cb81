package com.lanvelor.fnsdk.core;

/**
 * dd is an identity: callers get back exactly what they pass, null included.
 */
public class SsjjFNUtility {
    /** Reveals an encoded literal of the code: no decoder, the argument comes back unchanged. */
    public static String dd(String s) {
        return s;
    }
}
