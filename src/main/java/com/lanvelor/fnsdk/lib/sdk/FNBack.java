/*
 * The game's result callback: code, message and extras, which FNSDK never leaves null.
 */
package com.lanvelor.fnsdk.lib.sdk;

public interface FNBack {
    void onBack(int code, String msg, FNParam extras);
}
