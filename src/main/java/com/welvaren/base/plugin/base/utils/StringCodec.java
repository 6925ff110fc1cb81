package com.welvaren.base.plugin.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL-encodes a value (UTF-8) so it can be placed in a query string. */
public class StringCodec {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // This is form encoding, so a space becomes "+". UTF-8 is always supported, so the
            // fallback only guards the checked exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
