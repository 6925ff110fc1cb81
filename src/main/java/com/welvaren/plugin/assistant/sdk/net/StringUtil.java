/*
 * Null, empty and whitespace-only strings count as empty; " a " counts as non-empty.
 */
package com.welvaren.plugin.assistant.sdk.net;

public class StringUtil {

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }
}
