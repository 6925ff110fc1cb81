package com.welvaren.utils.common.permission.callback;

import android.app.Activity;

import com.welvaren.utils.common.permission.core.PermissionHelper;
import com.welvaren.utils.common.permission.core.flow.PermissionFlow;

import java.util.Set;

/** Asks the system for the permissions; the answer goes to requestInfo (a PermissionRequester.Callback). */
public interface PermissionRequestHandler {
    void onRequestPermissions(Activity activity, int requestCode, PermissionFlow flow, Set<String> permissions,
                              PermissionHelper.RequestInfo requestInfo);
}
