package com.lanvelor.fnsdk.core;

import android.app.Activity;

/** Base of the channel's special API adapter (the hw_api_* names). */
public abstract class SsjjFNSpecialAdapter {

    /**
     * SsjjFNSDK asks with checkPermissions already renamed to checkPermissionsHW.
     */
    public abstract boolean isSurportApi(String funcName);

    /** Called once by SsjjFNSDK.init, after the platform adapter was created. */
    public void init(Activity activity, SsjjFNAdapter adapter) {
    }

    /**
     * This may also get hw_api_ and kr_api_ names that isSurportApi rejected.
     */
    public abstract void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener);
}
