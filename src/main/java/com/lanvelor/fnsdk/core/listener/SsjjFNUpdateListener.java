package com.lanvelor.fnsdk.core.listener;

/** Handed to SsjjFNAdapter.checkAndUpdateVersion; the adapters of this build have no update check. */
public interface SsjjFNUpdateListener {
}
