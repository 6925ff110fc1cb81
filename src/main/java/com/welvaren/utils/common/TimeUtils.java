package com.welvaren.utils.common;

import java.util.Date;

public class TimeUtils {
    /** A Unix time in seconds, or in milliseconds when it is 13 digits or more. */
    public static Date toDate(long time) {
        return new Date(String.valueOf(Math.abs(time)).length() >= 13 ? time : time * 1000);
    }
}
