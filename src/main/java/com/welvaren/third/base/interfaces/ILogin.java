package com.welvaren.third.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;

/**
 * Sign-in backend of an entry; results arrive through the callback (0 ok, 1 fail, 2 cancel).
 */
public interface ILogin {
    boolean hasLib();

    boolean init(Context context, ThirdSdkResult params, PayListener callback);

    /**
     * The outcome arrives through the callback, not the return value.
     */
    void login(Activity activity, ThirdSdkResult params, PayListener callback);

    /**
     * Activity results must be forwarded here so the SDK can finish a login that login started.
     */
    void onLoginResult(int requestCode, int resultCode, Intent data, PayListener callback);

    void logout();
}
