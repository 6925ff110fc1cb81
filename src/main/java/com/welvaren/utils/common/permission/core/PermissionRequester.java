package com.welvaren.utils.common.permission.core;

/** The answer channel of a system permission request. */
public class PermissionRequester {

    public interface Callback {
        /** granted: every requested permission was granted. */
        void onRequestResult(boolean granted);
    }

    public static void notifyResult(boolean granted, Callback callback) {
        if (callback != null) {
            callback.onRequestResult(granted);
        }
    }
}
