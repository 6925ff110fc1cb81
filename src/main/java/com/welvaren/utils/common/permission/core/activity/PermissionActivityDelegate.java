package com.welvaren.utils.common.permission.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionRequester;
import com.welvaren.utils.common.permission.core.request.PermissionRequest;

import java.util.Set;

/**
 * Body of the transparent permission activity: start() opens the activity with a pending request,
 * the activity asks the system, passes the answer to the request's callback and closes.
 */
public class PermissionActivityDelegate {

    private static class Pending {
        final int requestCode;
        final PermissionRequest request;
        final String[] permissions;
        final PermissionRequester.Callback callback;

        Pending(int requestCode, PermissionRequest request, Set<String> permissions, PermissionRequester.Callback callback) {
            this.requestCode = requestCode;
            this.request = request;
            this.permissions = permissions.toArray(new String[0]);
            this.callback = callback;
        }
    }

    private static Pending sPending;

    private Activity activity;
    private Pending pending;

    public static void start(Activity from, Intent intent, int requestCode, PermissionRequest request,
                             Set<String> permissions, PermissionRequester.Callback callback) {
        sPending = new Pending(requestCode, request, permissions, callback);
        from.startActivity(intent);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        takePending();
    }

    public void onNewIntent(Intent intent) {
        if (pending == null) {
            takePending();
        }
    }

    /** Nothing to do: the request is made in onCreate / onNewIntent. */
    public void onResume() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pending == null || requestCode != pending.requestCode) {
            return;
        }
        boolean all = grantResults != null && grantResults.length > 0;
        for (int r : grantResults == null ? new int[0] : grantResults) {
            all &= r == PackageManager.PERMISSION_GRANTED;
        }
        finishWith(all);
    }

    /** Closed before the system answered: treated as refused. */
    public void onDestroy() {
        if (pending != null) {
            PermissionRequester.Callback cb = pending.callback;
            pending = null;
            PermissionRequester.notifyResult(false, cb);
        }
    }

    private void takePending() {
        pending = sPending;
        sPending = null;
        if (pending == null) {
            activity.finish();
            return;
        }
        Ut.logCommonI("PermissionActivity", "request " + pending.request.getDescription());
        if (Build.VERSION.SDK_INT < 23) {
            finishWith(true);
        } else {
            activity.requestPermissions(pending.permissions, pending.requestCode);
        }
    }

    private void finishWith(boolean granted) {
        PermissionRequester.Callback cb = pending.callback;
        pending = null;
        activity.finish();
        PermissionRequester.notifyResult(granted, cb);
    }
}
