package com.welvaren.utils.common.browser;

import android.app.Activity;

import com.welvaren.utils.Ut;

public class BrowserUtils {
    public static void openUrl(Activity activity, String url) {
        Ut.openBrowser(activity, url);
    }
}
