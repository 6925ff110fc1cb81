/*
 * Reports an exception by handing it to Ut's common exception log.
 */
package com.welvaren.net;

import com.welvaren.utils.Ut;

public class ErrorReporter {

    public static void report(Exception e) {
        Ut.logCommonException(e);
    }
}
