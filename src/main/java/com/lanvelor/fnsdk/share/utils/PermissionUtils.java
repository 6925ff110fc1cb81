/*
 * Decides whether sharing an image file needs storage permission. When it does, it forwards a read
 * and write storage check to the SDK's checkPermissions call, and the outcome goes to the given
 * listener. Paths that are empty, outside external storage, or inside the app's own external files
 * directory are answered at once with code 0.
 */
package com.lanvelor.fnsdk.share.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

public class PermissionUtils {

    /**
     * 获取权限 授权结果回调给listener
     */
    public static void doSharePermissionCheck(Activity activity, String imagePath, SsjjFNListener listener) {
        // listener is called without a null check on this branch, so it must be non-null.
        if (TextUtils.isEmpty(imagePath) || !isPathNeedExternalReadPermission(activity, imagePath)) {
            //没有图片路径或路径无需外部存储权限时，直接回调成功
            listener.onCallback(0, "request suc", null);
        } else {
            checkPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, listener);
        }
    }

    /**
     * 检查app是否拥有权限，并返回授权结果
     *
     * @param activity    当前activity
     * @param permissions 需要检查的权限列表
     * @param listener    结果返回
     */
    private static void checkPermission(Activity activity, String[] permissions, SsjjFNListener listener) {
        // Code 1 reports bad arguments, and no SDK call is made.
        if (activity == null || permissions == null || permissions.length == 0) {
            if (listener != null) {
                listener.onCallback(1, "param illegal", null);
            }
        } else {
            SsjjFNParams option = new SsjjFNParams();
            //自定义permissions参数，拼接格式为：“permission1|permission2|permission3”...
            StringBuilder permissionBuilder = new StringBuilder();
            for (int i = 0; i < permissions.length; i++) {
                if (!TextUtils.isEmpty(permissions[i])) {
                    permissionBuilder.append(permissions[i]);
                }
                // The separator is added even after a skipped empty entry, so {a, "", b} joins as
                // a||b.
                if (i != permissions.length - 1) {
                    permissionBuilder.append("|");
                }
            }
            option.put("permissions", permissionBuilder.toString());
            //是否需要前端弹框提示请求权限
            option.put("needShowCustomRequestDialog", "false");
            SsjjFNSDK.getInstance().invoke(activity, "checkPermissions", option, listener);
        }
    }

    private static boolean isPathNeedExternalReadPermission(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        //判断文件是否位于外部存储目录下
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Example: a file in a shared folder under the storage root needs permission, while one
        // under the app's own external files directory or in internal storage does not. The
        // app-directory test is a substring match.
        if (path.startsWith(sdCardPath)) {
            //获取当前app沙盒目录
            String appDataPath = activity.getExternalFilesDir("").getAbsolutePath();
            if (!path.contains(appDataPath)) {
                //文件不在app沙盒目录，并且文件存在于sdCard的情况下，返回true
                return true;
            }
        }
        return false;
    }

}
