/*
 * Routes a runtime permission request through the SDK host activity. requestPermissions tags an
 * intent with action request_permission and hands it, with the id, request, permission set and
 * callback, to PermissionActivityDelegate.start. If the launch throws anything, the failure is
 * logged with the request's description and the callback is notified with false. When the host
 * creates this proxy, onCreate makes a fresh delegate, and the later lifecycle and
 * permission-result callbacks are forwarded to it. For that reason onCreate must run before any of
 * them. With a null activity the call does nothing, and the callback is never notified.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionRequester;
import com.welvaren.utils.common.permission.core.activity.PermissionActivityDelegate;
import com.welvaren.utils.common.permission.core.request.PermissionRequest;

import java.util.Set;

/**
 * @desc 权限Activity。
 */
public class PermissionActivityProxy extends ActivityProxy {

    /**
     * Created in onCreate and null until then.
     */
    private PermissionActivityDelegate permissionActivity;

    public PermissionActivityProxy(Activity activity) {
        super(activity);
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(Activity activity, int permissionId, PermissionRequest permission, Set<String> list, PermissionRequester.Callback callback) {
        if (activity != null) {
            try {
                Intent intent = new Intent();
                intent.putExtra("_ssjj_from_", "base");
                intent.putExtra("_ssjj_action_", "request_permission");
                intent.setClassName(activity, "com.welvaren.sdk.SdkActivity");
                PermissionActivityDelegate.start(activity, intent, permissionId, permission, list, callback);
            } catch (Exception e) {
                Ut.logBaseException("启动权限activity失败," + permission.getDescription(), e);
                PermissionRequester.notifyResult(false, callback);
            } catch (Throwable e) {
                Ut.logBaseException("启动权限activity失败，找不到activity" + permission.getDescription(), e);
                PermissionRequester.notifyResult(false, callback);
            }
        }
    }

    //region Activity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionActivity = new PermissionActivityDelegate();
        permissionActivity.onCreate(getActivity(), savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        permissionActivity.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        permissionActivity.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base method is empty, so skipping the super call changes nothing.
        permissionActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        permissionActivity.onDestroy();
    }

    //endregion
}
