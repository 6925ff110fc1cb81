/*
 * Shows the Naver full-screen banner through the Naver SDK on API levels above 19, and logs an
 * error instead on older systems.
 */
package com.welvaren.plugin.base.extension;

import android.app.Activity;
import android.os.Build;

import com.welvaren.base.plugin.base.extension.BaseExtensionAdapter;
import com.welvaren.third.naver.NaverEntry;
import com.welvaren.utils.Ut;

/**
 * 渠道sdk自己的BaseExtensionAdapter
 */
public class PlatExtensionAdapter extends BaseExtensionAdapter {

    /**
     * 展示naver的活动banner
     */
    public void showNaverSdkFullBanner(Activity activity) {
        if (Build.VERSION.SDK_INT > 19) {
            showGameSdkBannerByNaverSdk(activity);
        } else {
            Ut.logBaseE("当前系统版本太低，不支持显示fullbanner");
        }
    }

    /**
     * 使用naver sdk自带功能展示banner
     */
    private void showGameSdkBannerByNaverSdk(Activity activity) {
        // Init runs on every call, right before the banner starts, so the SDK is set up with the
        // current activity.
        NaverEntry.getInstance().init(activity);
        NaverEntry.getInstance().startNaverGamerAdv(activity);
    }
}
