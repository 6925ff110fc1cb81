/*
 * Works out which runtime permissions a camera, notification or typed request needs, using the
 * app's target SDK, the device OS level and, for the camera, whether CAMERA is declared in the
 * manifest. It then runs a PermissionHelper flow with translated dialog texts. Both
 * showPermissionFlow overloads send the system request through PermissionActivityProxy and turn
 * the result into a listener call: code 0 with the granted list, or code 1 with the granted and
 * denied lists. The manifest lookup runs once, and its outcome is kept in two static flags that
 * every later camera request shares.
 */
package com.welvaren.base.plugin.base.extension.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.proxy.PermissionActivityProxy;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.app.AppUtils;
import com.welvaren.utils.common.permission.PermissionType;
import com.welvaren.utils.common.permission.callback.PermissionRequestHandler;
import com.welvaren.utils.common.permission.callback.PermissionResultCallback;
import com.welvaren.utils.common.permission.core.PermissionHelper;
import com.welvaren.utils.common.permission.core.flow.PermissionFlow;

import java.util.List;
import java.util.Set;

public class CameraPermissionHelper {

    /**
     * 相机是否已经声明
     */
    private static boolean cameraDeclared;

    /**
     * Set after the first manifest lookup even when that lookup throws, so cameraDeclared is never
     * recomputed while the class stays loaded.
     */
    private static boolean manifestChecked;

    /**
     * Does nothing and never calls the listener unless context is an Activity. With CAMERA
     * declared and both target and OS at 33 or above, it asks for CAMERA alone. With CAMERA
     * declared and either level below 33, it asks for both storage permissions plus CAMERA. With
     * CAMERA not declared and both levels at 33 or above, it reports code 0 at once. With CAMERA
     * not declared and either level below 33, it asks for the two storage permissions.
     */
    public static void requestCameraPermission(Context context, SsjjHaiWaiListener callback) {

        if (context instanceof Activity) {

            // This default reason is kept only in the last case, where storage alone is requested;
            // the other requesting cases replace it.
            String readReason = LanguageUtils.translate("打開相機功能需要授予SD卡讀寫許可權");

            // 先检查 manifest 文件，判断相机权限是否存在
            if (!manifestChecked) {
                // Must run before cameraDeclared is read below; otherwise the flag would still
                // hold its initial false and CAMERA would be left out of every request.
                checkCameraInManifest(context);
                manifestChecked = true;
            }

            String[] requirePermissions = null;

            if (cameraDeclared) {
                // Storage permissions are dropped only when both target SDK and OS are at least
                // 33; if either is lower, all three are asked.
                if (Ut.getTargetVersion(context) >= 33 && Ut.getOsVersion() >= 33) {
                    readReason = LanguageUtils.translate("打開相機功能需要授予相機權限");
                    requirePermissions = new String[]{
                            Manifest.permission.CAMERA
                    };
                } else {
                    readReason = LanguageUtils.translate("打開相機功能需要授予SD卡讀寫權限和相機權限");
                    requirePermissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };
                }
            } else {
                if (Ut.getTargetVersion(context) >= 33 && Ut.getOsVersion() >= 33) {
                    // There is nothing to ask here: CAMERA is not declared and storage is not
                    // requested at 33 and above, so success is reported with empty params and no
                    // dialog.
                    callback.onCallback(0,"", new com.welvaren.net.SsjjHaiWaiParams());
                    return;
                } else {
                    requirePermissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                }
            }

            // Both the custom request dialog and the explain dialog are turned on for every camera
            // path that reaches this call.
            showPermissionFlow(context, requirePermissions, readReason, true, true, callback);
        }
    }

    /**
     * 申请通知权限
     */
    public static void requestNotificationPermission(Context context, SsjjHaiWaiListener callback) {
        // All three conditions must hold, and TIRAMISU is API 33. For example, target 34 on an OS
        // 33 device with sIsReqInitPermission true starts the flow, while target 32 on OS 34 gets
        // the immediate code 0 below.
        if (AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.TIRAMISU //适配13
                && Ut.getOsVersion() >= Build.VERSION_CODES.TIRAMISU && WelvarenLocalConfig.sIsReqInitPermission) {
            // Uses the single-string overload with both custom dialogs turned off.
            showPermissionFlow(context, Manifest.permission.POST_NOTIFICATIONS, LanguageUtils.translate(""), false, false, callback);
        } else {
            callback.onCallback(0, "无需申请权限", new com.welvaren.net.SsjjHaiWaiParams());
        }
    }

    /**
     * 按权限类型申请权限
     */
    public static void requestPermissionTypes(Context context, String readReason, PermissionType[] type, SsjjHaiWaiListener callback) {


        // A null array is rejected with code 1. An empty array is not caught here, so at 33 and
        // above it produces an empty permission array for the flow.
        if (type == null) {
            callback.onCallback(1, "read permission type can't be null", new com.welvaren.net.SsjjHaiWaiParams());

            return;
        }

        // At 33 and above, each PermissionType is mapped in order to its permission name, so two
        // types give a two-element array. Below 33, the given types play no part and the two
        // storage permissions are requested instead.
        if (Ut.getTargetVersion(context) >= 33 && Ut.getOsVersion() >= 33) {

            String[] permissions = new String[type.length];
            for (int i = 0; i < type.length; i++) {
                permissions[i] = type[i].getPermissionName();
            }
            showPermissionFlow(context, permissions, readReason, true, true, callback);
        } else {
            showPermissionFlow(context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, readReason, true, true, callback);
        }

    }

    /**
     * 展示权限流程
     */
    private static void showPermissionFlow(Context context, String target, String readReason, boolean isShowReqDialog, boolean isShowExplainDialog, SsjjHaiWaiListener callback) {
        // Returns without a dialog or a listener call when context is not an Activity. It runs the
        // same builder chain as the array overload below, except that it takes one permission
        // name, so changes to texts or result handling need to be made in both.
        if (context instanceof Activity) {

            new PermissionHelper()
                    .with((Activity) context, target)
                    .setShowRequestDialog(isShowReqDialog)
                    .setShowExplainDialog(isShowExplainDialog)
                    .setRequestTitle(LanguageUtils.translate("許可權申請"))
                    .setRequestMessage(readReason)
                    .setRequestOkText(LanguageUtils.translate("確定"))
                    .setRequestCancelText(LanguageUtils.translate("取消"))
                    .setExplainTitle(LanguageUtils.translate("幫助"))
                    .setExplainMessage(readReason)
                    .setExplainCancelText(LanguageUtils.translate("取消"))
                    .setExplainSettingsText(LanguageUtils.translate("設置"))
                    .setRequestHandler(new PermissionRequestHandler() {
                           @Override
                           public void onRequestPermissions(Activity activity, int i, PermissionFlow reqFlow, Set<String> permissionNames, PermissionHelper.RequestInfo permissionRequestInfo) {
                               // The helper does not issue the system request here; it passes the
                               // activity, request code, flow, names and request info to
                               // PermissionActivityProxy.
                               PermissionActivityProxy.requestPermissions(activity, i, reqFlow, permissionNames, permissionRequestInfo);
                           }
                       }
                    )
                    .setResultCallback(new PermissionResultCallback() {
                        @Override
                        public void onResult(boolean isGrantedTotal, List<String> grantedList, List<String> deniedList) {
                            // Code 0 carries only key_grant_permission. Code 1 adds
                            // key_deny_permission, and a null callback makes both branches silent.
                            if (isGrantedTotal){
                                if (callback != null) {
                                    SsjjHaiWaiParams resultParams = new SsjjHaiWaiParams();
                                    resultParams.addObj("key_grant_permission", grantedList);
                                    callback.onCallback(0, "", resultParams);
                                }
                            }else{
                                if (callback != null) {
                                    SsjjHaiWaiParams resultParams = new SsjjHaiWaiParams();
                                    resultParams.addObj("key_grant_permission", grantedList);
                                    resultParams.addObj("key_deny_permission", deniedList);
                                    callback.onCallback(1, "", resultParams);
                                }
                            }
                        }
                    })
                    .build()
                    .start();

        }
    }

    /**
     * 展示权限流程
     *
     * @param targetPermissions 权限数组
     * @param readReason        申请原因
     * @param isShowReqDialog   是否显示自定义请求对话框
     * @param isShowExplainDialog 是否显示自定义解释对话框
     * @param callback          回调
     */
    private static void showPermissionFlow(Context context,
                                           String[] targetPermissions,
                                           String readReason,
                                           boolean isShowReqDialog,
                                           boolean isShowExplainDialog,
                                           SsjjHaiWaiListener callback) {
        // Returns without a dialog or a listener call when context is not an Activity.
        if (context instanceof Activity) {

            new PermissionHelper()
                .with((Activity) context, targetPermissions)
                .setShowRequestDialog(isShowReqDialog)
                .setShowExplainDialog(isShowExplainDialog)
                .setRequestTitle(LanguageUtils.translate("許可權申請"))
                .setRequestMessage(readReason)
                .setRequestOkText(LanguageUtils.translate("確定"))
                .setRequestCancelText(LanguageUtils.translate("取消"))
                .setExplainTitle(LanguageUtils.translate("幫助"))
                .setExplainMessage(readReason)
                .setExplainCancelText(LanguageUtils.translate("取消"))
                .setExplainSettingsText(LanguageUtils.translate("設置"))
                .setRequestHandler(new PermissionRequestHandler() {
                       @Override
                       public void onRequestPermissions(Activity activity, int i, PermissionFlow reqFlow, Set<String> permissionNames, PermissionHelper.RequestInfo permissionRequestInfo) {
                           PermissionActivityProxy.requestPermissions(activity, i, reqFlow, permissionNames, permissionRequestInfo);
                       }
                   }
                )
                .setResultCallback(new PermissionResultCallback() {
                    @Override
                    public void onResult(boolean isGrantedTotal, List<String> grantedList, List<String> deniedList) {
                        if (isGrantedTotal){
                            if (callback != null) {
                                SsjjHaiWaiParams resultParams = new SsjjHaiWaiParams();
                                resultParams.addObj("key_grant_permission", grantedList);
                                callback.onCallback(0, "", resultParams);
                            }
                        }else{
                            if (callback != null) {
                                SsjjHaiWaiParams resultParams = new SsjjHaiWaiParams();
                                resultParams.addObj("key_grant_permission", grantedList);
                                resultParams.addObj("key_deny_permission", deniedList);
                                callback.onCallback(1, "", resultParams);
                            }
                        }
                    }
                })
                .build()
                .start();

        }
    }

    /**
     * 检查 manifest 文件中是否有声明相机权限
     */
    private static void checkCameraInManifest(Context context) {
        // A null context leaves cameraDeclared false, and the caller still marks the manifest as
        // checked.
        if (context == null) {
            return;
        }

        PackageManager pkgMgr = context.getPackageManager();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in on the returned
            // PackageInfo.
            PackageInfo info = pkgMgr.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info != null) {
                String[] permissions = info.requestedPermissions;
                // requestedPermissions is null when the manifest declares no uses-permission
                // entries. Iterating it then throws, the catch below logs the exception, and
                // cameraDeclared stays false.
                for (String perm : permissions) {
                    if (Manifest.permission.CAMERA.equals(perm)) {
                        cameraDeclared = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any lookup failure, including NameNotFoundException, is only logged, and the camera
            // is then treated as undeclared.
            Ut.logCommonException(e);
        }
    }
}
