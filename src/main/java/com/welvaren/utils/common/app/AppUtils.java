package com.welvaren.utils.common.app;

import android.content.Context;

public class AppUtils {
    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
