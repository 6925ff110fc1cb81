/*
 * Checked exception carrying a failure message, used for failed order-id requests.
 */
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {
    public SsjjFNException(String msg) {
        super(msg);
    }
}
