package com.welvaren.plugin.base;

import android.app.Activity;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.plugin.base.extension.PlatExtensionAdapter;

/**
 * 渠道sdk自己的SdkManager
 */
public class PlatSdkManager extends SdkManager {

    /**
     * 用于显示naver的全屏广告
     *
     * @param activity
     */
    public void showActivityFullBanner(Activity activity) {
        ((PlatExtensionAdapter) mExtensionAdapter).showNaverSdkFullBanner(activity);
    }
}
