package com.welvaren.utils.common;

import java.util.regex.Pattern;

public class CommonUtil {
    /** Whitespace, quotes, angle brackets, backslash or semicolon. */
    private static final Pattern ILLEGAL_CHARS = Pattern.compile("[\\s'\"<>\\\\;]");

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Blank, or holding a character that has no place in a user name. */
    public static boolean isIllegalUserName(String name) {
        return isBlank(name) || ILLEGAL_CHARS.matcher(name).find();
    }
}
