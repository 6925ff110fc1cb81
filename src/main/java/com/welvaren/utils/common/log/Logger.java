package com.welvaren.utils.common.log;

import com.welvaren.utils.Ut;

public class Logger {
    public static void log(String msg) {
        Ut.logCommonI(msg);
    }
}
