/*
 * Single callback, which FNSDK turns into FNCode.SUCC with the message exit.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();
}
