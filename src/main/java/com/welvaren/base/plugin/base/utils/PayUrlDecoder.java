package com.welvaren.base.plugin.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Decodes the pay_url the order server returns (Base64 of UTF-8 JSON); undecodable input is returned as is. */
public class PayUrlDecoder {

    public static String decode(String value) {
        // Null and empty input come back unchanged.
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
