/*
 * Decides whether a share file path needs external-storage permission. If it does, asks the SDK's
 * checkPermissions action for write and read access and reports the outcome through the caller's
 * listener. Paths that need no permission get an immediate success callback with code 0.
 */
package com.lanvelor.fnsdk.platform.util;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

public class PermissionUtils {

    /**
     * 检查SDCard读取权限
     */
    public static void doSharePermissionCheck(final Activity context, final String filePath, final SsjjFNListener listener){

        if(!TextUtils.isEmpty(filePath) && isPathNeedExternalReadPermission(context, filePath)){
            String[] permissionArray = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // The listener is passed on to the SDK call, so the permission result arrives from
            // there rather than from this class.
            checkPermission(context, permissionArray, listener);
        } else {
            listener.onCallback(0, "request suc", null);
        }
    }

    /**
     * A missing activity or an empty permission array reports code 1 without invoking the SDK.
     */
    private static void checkPermission(Activity activity, String[] permissions, SsjjFNListener listener) {
        if(activity == null || permissions == null || permissions.length == 0) {
            if(listener != null) {
                listener.onCallback(1, "param illegal", null);
            }
            return;
        }

        SsjjFNParams params = new SsjjFNParams();
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i < permissions.length;i++) {
            if(!TextUtils.isEmpty(permissions[i])) {
                sb.append(permissions[i]);
            }

            // Separators follow array positions, not non-empty entries, so {"a", "", "b"} becomes
            // "a||b".
            if(i != permissions.length - 1) {
                //分割符
                sb.append("|");
            }
        }
        params.put("permissions", sb.toString());
        params.put("needShowCustomRequestDialog", "false");

        SsjjFNSDK.getInstance().invoke(activity,
                "checkPermissions",
                params, listener);
    }

    /**
     * 这里判断是否需要读取sdcard权限
     */
    private static boolean isPathNeedExternalReadPermission(Activity context, String path){
        if(TextUtils.isEmpty(path)){
            return false;
        }

        // True only for paths that start with the external storage root and do not contain the
        // path of the app-specific external files directory.
        if(path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) &&
                !path.contains(context.getExternalFilesDir("").getAbsolutePath())){
            return true;
        }

        return false;
    }

}
