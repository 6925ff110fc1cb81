package com.welvaren.base.plugin.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes user names and passwords before they are sent: Base64 of the UTF-8 bytes. */
public class CredentialEncoder {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
