package com.welvaren.base.plugin.base.utils;

import java.util.Locale;

public class UserNameUtils {

    /** The user name as the server keys it: trimmed and lower-cased; null gives "". */
    public static String normalize(String userName) {
        if (userName == null) {
            return "";
        }
        // Locale.ROOT makes lower-casing the same on every device locale, so a Turkish locale
        // cannot change how "I" is lower-cased.
        return userName.trim().toLowerCase(Locale.ROOT);
    }
}
