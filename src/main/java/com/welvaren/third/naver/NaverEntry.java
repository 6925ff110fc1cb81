/*
 * Naver game SDK singleton. init starts Glink with the lounge id, client id and client secret read
 * from meta-data, and startNaverGamerAdv opens the banner. Both are skipped unless the SDK is
 * enabled and the Glink class is present.
 */
package com.welvaren.third.naver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.naver.glink.android.sdk.Glink;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.listener.PayListener;
import com.welvaren.utils.Ut;

/**
 * Naver game SDK banner; the lounge and client come from the meta-data
 * com.welvaren.naver.loungeId / clientId / clientSecret.
 */
public class NaverEntry extends ThirdEntryBase {
    private static NaverEntry instance;

    public static NaverEntry getInstance() {
        if (instance == null) {
            synchronized (NaverEntry.class) {
                if (instance == null) {
                    instance = new NaverEntry();
                }
            }
        }
        return instance;
    }

    private NaverEntry() {
    }

    @Override
    public void init(Context context) {
        // sdkInfo must be set before init, or Glink is never initialized.
        if (!isUse()) {
            return;
        }
        Glink.init(context, Ut.getMetaDataString(context, "com.welvaren.naver.loungeId"),
                Ut.getMetaDataString(context, "com.welvaren.naver.clientId"),
                Ut.getMetaDataString(context, "com.welvaren.naver.clientSecret"));
    }

    public void startNaverGamerAdv(Activity activity) {
        if (isUse()) {
            // Checks only configuration and library, not whether init ran.
            Glink.startBanner(activity);
        }
    }

    private boolean isUse() {
        return sdkInfo != null && sdkInfo.useSdk && hasLibs();
    }

    @Override
    public boolean hasLibs() {
        try {
            Class.forName("com.naver.glink.android.sdk.Glink");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {
    }

    @Override
    public void release() {
    }
}
