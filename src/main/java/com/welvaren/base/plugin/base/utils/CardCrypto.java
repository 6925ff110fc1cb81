package com.welvaren.base.plugin.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes the card number and password of a card payment: Base64 of the UTF-8 bytes. */
public class CardCrypto {

    public static String encrypt(String value) {
        if (value == null) {
            return "";
        }
        // NO_WRAP keeps the result on one line with no trailing newline. A null value gives "".
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
