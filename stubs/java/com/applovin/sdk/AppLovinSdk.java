// Stand-in for AppLovin's AppLovinSdk (MAX mediation entry point): one instance, init answers at once on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final AppLovinSdk sInstance = new AppLovinSdk();
    private final AppLovinSdkSettings mSettings = new AppLovinSdkSettings();
    public String mediationProvider;
    public String userIdentifier;
    public boolean mediationDebuggerShown;

    public static AppLovinSdk getInstance(Context context) {
        return sInstance;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    public void showMediationDebugger() {
        // Only records a flag here; the real SDK opens the mediation debugger screen.
        mediationDebuggerShown = true;
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }
}
