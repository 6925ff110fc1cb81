/*
 * Provides a lazily created singleton for Apple login whose only logic is reporting whether login
 * is enabled. It always reports its libraries as present and does no setup beyond warning when no
 * SDK record was set.
 */
package com.welvaren.third.apple;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.utils.Ut;

public class AppleEntry extends ThirdEntryBase {
    private static AppleEntry instance;

    public static AppleEntry getInstance() {
        if (instance == null) {
            synchronized (AppleEntry.class) {
                if (instance == null) {
                    instance = new AppleEntry();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // setSdkInfo must be called before init; otherwise this logs a warning, and isUseLogin
        // would later throw on the null record.
        if (sdkInfo == null) {
            Ut.logCommonE("AppleEntry", "请检查第三方SDK清单是否有加入APPLE SDK");
        }
    }

    @Override
    public boolean hasLibs() {
        return true;
    }

    @Override
    public void release() {

    }

    public boolean isUseLogin() {
        // Requires an AppleSdkInfo record; login counts only when the SDK is enabled and the login
        // function is configured.
        return sdkInfo.useSdk && ((AppleSdkInfo)sdkInfo).useLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {

    }
}
