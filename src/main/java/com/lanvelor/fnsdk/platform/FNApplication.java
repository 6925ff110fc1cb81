package com.lanvelor.fnsdk.platform;

import android.app.Application;

import com.lanvelor.fnsdk.core.FNInfo;

/** Base Application of the FN build; the tool applications (ad_max, catappult) extend it. */
public class FNApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate and before any activity starts.
        FNInfo.init(this);
    }
}
