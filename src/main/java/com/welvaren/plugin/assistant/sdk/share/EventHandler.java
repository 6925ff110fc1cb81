/*
 * Fans Android activity callbacks out to a static list of IEventHandler delegates. Each do* method
 * logs the call, then offers it to the delegates in list order. The first delegate whose
 * hasHandle() is true after its own call ends the walk, and its result is returned. If none claims
 * the call, or the list is empty, the method returns true. The instance and list are static, so
 * every EventHandler shares them.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.plugin.assistant.sdk.net.SdkLogger;

import java.util.ArrayList;

public class EventHandler implements IEventHandler {

    private static IEventHandler mEventHandler;
    private static ArrayList<IEventHandler> mEventHandlerList;

    public static IEventHandler getInstance() {
        if (mEventHandler == null) {
            mEventHandler = new EventHandler();
            mEventHandlerList = new ArrayList<IEventHandler>();
        }
        return mEventHandler;
    }

    /**
     * Creating any EventHandler makes it the instance returned by getInstance and starts a new
     * empty delegate list, dropping earlier delegates.
     */
    public EventHandler() {
        mEventHandler = this;
        mEventHandlerList = new ArrayList<IEventHandler>();
    }

    @Override
    public boolean doOnCreate(Context context, Intent intent, Bundle savedInstanceState) {
        // intent must be non-null here, as getExtras() is called on it for the log.
        SdkLogger.log("EventHandler", "doOnCreate(), intent = " + intent + "\n intent.getExtras() = " + intent.getExtras());
        for (IEventHandler handler : mEventHandlerList) {
            boolean result = handler.doOnCreate(context, intent, savedInstanceState);
            if (handler.hasHandle()) {
                return result;
            }
        }
        return true;
    }

    @Override
    public boolean doOnNewIntent(Intent intent) {
        SdkLogger.log("EventHandler", "doOnNewIntent(), intent = " + intent + "\n intent.getExtras() = " + intent.getExtras());
        for (IEventHandler handler : mEventHandlerList) {
            boolean result = handler.doOnNewIntent(intent);
            if (handler.hasHandle()) {
                return result;
            }
        }
        return true;
    }

    @Override
    public boolean doOnActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLogger.log("EventHandler", "doOnActivityResult(), intent = " + data + "\n intent.getExtras() = " + (data == null ? null : data.getExtras()));
        for (IEventHandler handler : mEventHandlerList) {
            boolean result = handler.doOnActivityResult(requestCode, resultCode, data);
            if (handler.hasHandle()) {
                return result;
            }
        }
        return true;
    }

    @Override
    public boolean hasHandle() {
        return true;
    }

}
