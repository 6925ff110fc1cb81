/*
 * Passes a debug message to Ut's common info log under the given tag.
 */
package com.welvaren.net;

import com.welvaren.utils.Ut;

public class DebugUtil {

    public static void debug(String tag, String msg) {
        Ut.logCommonI(tag, msg);
    }
}
