package com.welvaren.third.util;

import com.welvaren.utils.Ut;

/**
 * Encodes store receipt data before it is sent to the order server (Base64 of the UTF-8 text).
 */
public class DataEncoder {
    public static String encode(String data) {
        // Null data gives "" rather than null; for example "ab" gives "YWI=".
        return Ut.encodeBase64ToString(data);
    }
}
