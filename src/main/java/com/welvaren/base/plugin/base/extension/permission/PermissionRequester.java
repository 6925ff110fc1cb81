/*
 * Requests a caller-supplied set of Android permissions through PermissionHelper, with
 * CommonDialogs request and explain dialogs. Their texts come from the params, or from
 * PermissionTexts when a param text is empty. requestPermissions first resolves the permission
 * list and handles the review-mode notification shortcut. It then reads every switch and text once
 * before building the flow, except the request message, which is produced later when the request
 * dialog is shown. The system prompt goes through PermissionActivityProxy, and the outcome reaches
 * the listener as code 0 with the granted list or code 1 with the granted and denied lists.
 */
package com.welvaren.base.plugin.base.extension.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.proxy.PermissionActivityProxy;
import com.welvaren.base.plugin.base.utils.dialog.CommonDialogs;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.callback.ExplainDialogProvider;
import com.welvaren.utils.common.permission.callback.PermissionRequestHandler;
import com.welvaren.utils.common.permission.callback.PermissionResultCallback;
import com.welvaren.utils.common.permission.callback.RequestDialogProvider;
import com.welvaren.utils.common.permission.core.PermissionHelper;
import com.welvaren.utils.common.permission.core.flow.PermissionFlow;

import java.util.List;
import java.util.Set;

/**
 * Responsible for requesting Android permissions with customized UI dialogs.
 *
 * <p>The dialog texts can be customized through the request parameters.
 */
public class PermissionRequester {

    /**
     * Request permissions with UI dialogs.
     *
     * @param context  The Activity to request permissions from.
     * @param params   Configuration parameters including:
     *                 - permissions: String[] or a "|"-separated string of permissions to request
     *                 - needShowCustomRequestDialog: boolean (default true)
     *                 - title: Custom title for request dialog
     *                 - msg: Custom message for request dialog
     *                 - btnOkTxt: Custom OK button text
     *                 - btnCancelTxt: Custom Cancel button text
     *                 - needShowCustomExplainDialog: boolean (default true)
     *                 - explainTitle: Custom explain dialog title
     *                 - explainMsg: Custom explain dialog message
     *                 - explainPositiveBtnText: Custom settings button text
     *                 - explainNegativeBtnText: Custom dismiss button text
     * @param callback Callback invoked with permission result.
     */
    public static void requestPermissions(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener callback) {
        // Check permissions parameter
        String[] permissions = null;
        // Any Throwable from getObj leaves permissionsObj null, so resolution falls through to the
        // string form below.
        Object permissionsObj = null;
        try {
            permissionsObj = params.getObj("permissions");
        } catch (Throwable t) {
            // Ignore serialization errors
        }

        // Only an actual String[] is taken; a value of any other type is ignored at this step.
        if (permissionsObj instanceof String[]) {
            permissions = (String[]) permissionsObj;
        }

        // The string form is used when no array was found or the array was empty. For example,
        // "android.permission.CAMERA|android.permission.RECORD_AUDIO" splits into two names; the
        // pipe is escaped because split takes a regular expression.
        if ((permissions == null || permissions.length == 0) && !TextUtils.isEmpty(params.get("permissions"))) {
            permissions = params.getStringParam("permissions").split("\\|");
        }

        // Only null is rejected here; an empty array with no string fallback still goes on to the
        // flow. This failure report passes null params, unlike the result callback further down.
        if (permissions == null) {
            if (callback != null) {
                callback.onCallback(1, "param \"permissions\" should not be null", null);
            }
            return;
        }

        // 审核模式特殊处理
        if (WelvarenLocalConfig.sIsGoogleRecommendMode) {
            Ut.logBaseI("审核模式，不用申请，通知权限");
            boolean isNotificationPermission = false;
            // Matching ignores case, and one notification entry anywhere in the list is enough, so
            // a list of CAMERA and POST_NOTIFICATIONS also takes this path.
            for (int i = 0, size = permissions.length; i < size; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.POST_NOTIFICATIONS)) {
                    isNotificationPermission = true;
                    break;
                }
            }
            // In this mode, a list that contains the notification permission reports code 0 with
            // null params and requests nothing, not even the other listed permissions. Lists
            // without it continue to the normal flow.
            if (isNotificationPermission) {
                if (callback != null) {
                    callback.onCallback(0, "req suc", null);
                }
                return;
            }
        }

        // 获取所有配置项
        final boolean isCustomRequestDialogSwitchOn = isCustomRequestDialogEnabled(context, params, permissions);
        // Reuses the review-mode flag, so in that mode this is reached only by lists without the
        // notification permission.
        final boolean isDirectlyShowSystemAfterSwitchOn = WelvarenLocalConfig.sIsGoogleRecommendMode; // 审核模式则直接弹系统授权框
        // Titles and button texts are fixed here from the full permission list before the flow
        // starts, so every dialog the flow shows uses the same values.
        final String requestTitle = getRequestTitle(params, permissions);
        final String requestOkButtonText = getOkButtonText(params, permissions);
        final String requestCancelButtonText = getCancelButtonText(params, permissions);

        final boolean isExplainDialogSwitchOn = isCustomExplainDialogEnabled(params, permissions);
        final String explainDialogTitle = getExplainTitle(params, permissions);
        final String explainDialogMsg = getExplainMessage(params, permissions);
        final String explainDialogPositiveBtn = getExplainPositiveText(params, permissions);
        final String explainDialogNegativeBtn = getExplainNegativeText(params, permissions);

        // Everything above runs for any context, but only an Activity starts the flow; for any
        // other context the method ends without calling the listener.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            new PermissionHelper()
                    .with(activity, permissions)
                    .setShowRequestDialog(isCustomRequestDialogSwitchOn) // 设置是否启用申请弹窗
                    .setDirectlyShowSystemDialog(isDirectlyShowSystemAfterSwitchOn) // 设置是否启用直接弹出手机自带申请弹窗
                    .setShowExplainDialog(isExplainDialogSwitchOn) // 设置是否启用自定义解释弹窗
                    .setRequestHandler(new PermissionRequestHandler() {
                        @Override
                        public void onRequestPermissions(Activity activity,
                                                         int i,
                                                         PermissionFlow reqFlow,
                                                         Set<String> permissionNames,
                                                         PermissionHelper.RequestInfo permissionRequestInfo) {
                            // The system permission request is handed to PermissionActivityProxy
                            // together with the flow and the request info the helper supplies.
                            PermissionActivityProxy.requestPermissions(activity, i, reqFlow, permissionNames, permissionRequestInfo);
                        }
                    })
                    .setRequestDialogProvider(new RequestDialogProvider() {
                        @Override
                        public void showRequestDialog(final PermissionHelper.RequestInfo requestInfo,
                                                      final DialogInterface.OnClickListener positiveClickCallback,
                                                      final DialogInterface.OnClickListener negativeClickCallback,
                                                      List<String> grantedPermissions) {
                            // The message is resolved here rather than with the other texts
                            // because it depends on the RequestInfo the flow passes in; for
                            // example, a request for the notification permission alone gets its
                            // own default. The cast holds because the flow is only built after the
                            // instanceof check above.
                            Dialog dialog = CommonDialogs.showDialogOfType(
                                    CommonDialogs.DialogType.TYPE_ONE,
                                    (Activity) context,
                                    requestTitle,
                                    getRequestMessage(params, requestInfo),
                                    requestOkButtonText,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Bridges the view click to the helper's
                                            // DialogInterface callback, which receives a null
                                            // dialog and 0 as the button value.
                                            positiveClickCallback.onClick(null, 0);
                                        }
                                    },
                                    requestCancelButtonText,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            negativeClickCallback.onClick(null, 0);
                                        }
                                    }
                            );
                            // Not cancelable, so a back press or an outside tap cannot close it;
                            // one of the two buttons has to move the flow on.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    })
                    .setExplainDialogProvider(new ExplainDialogProvider() {
                        @Override
                        public void showExplainDialog(Activity activity,
                                                      final DialogInterface.OnClickListener positiveCallback,
                                                      final DialogInterface.OnClickListener negativeCallback,
                                                      List<String> grantPermissions) {
                            // Uses the activity the helper passes in rather than the outer
                            // context, with texts that were all resolved before the flow started.
                            Dialog dialog =  CommonDialogs.showDialogOfType(
                                    CommonDialogs.DialogType.TYPE_ONE,
                                    activity,
                                    explainDialogTitle,
                                    explainDialogMsg,
                                    explainDialogPositiveBtn,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            positiveCallback.onClick(null, 0);
                                        }
                                    },
                                    explainDialogNegativeBtn,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            negativeCallback.onClick(null, 0);
                                        }
                                    });
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    })
                    .setResultCallback(new PermissionResultCallback() {
                        @Override
                        public void onResult(boolean isAllGranted, List<String> grantedList, List<String> deniedList) {
                            // Both branches use fixed messages: code 0 adds only
                            // key_grant_permission, and code 1 adds both key_grant_permission and
                            // key_deny_permission.
                            if (isAllGranted) {
                                 if (callback != null) {
                                     SsjjHaiWaiParams resultParams = new SsjjHaiWaiParams();
                                     resultParams.addObj("key_grant_permission", grantedList);
                                     callback.onCallback(0, "request successful", resultParams);
                                 }
                            } else {
                                 if (callback != null) {
                                     SsjjHaiWaiParams resultParams = new SsjjHaiWaiParams();
                                     resultParams.addObj("key_grant_permission", grantedList);
                                     resultParams.addObj("key_deny_permission", deniedList);
                                     callback.onCallback(1, "request failed", resultParams);
                                 }
                            }
                        }
                    })
                    .build()
                    .start();
        }
    }

    /**
     * Reads needShowCustomRequestDialog, passing true to Ut.parseBoolean as the fallback, which
     * matches the default given in the Javadoc above.
     */
    private static boolean isCustomRequestDialogEnabled(Context context, SsjjHaiWaiParams param, String[] permissionNameList) {
        String value = param.get("needShowCustomRequestDialog");
        return Ut.parseBoolean(value, true);
    }
    
    /**
     * This and each text getter below follow the same rule: a non-empty custom param wins, and
     * otherwise PermissionTexts supplies a translated default.
     */
    private static String getRequestTitle(SsjjHaiWaiParams param, String[] permissionNameList) {
        String customValue = param.getStringParam("title");
        if (!Ut.isStringEmpty(customValue)) {
            return customValue;
        }
        return PermissionTexts.getDefaultRequestTitle(permissionNameList);
    }
    
    /**
     * Unlike the other getters, this takes the RequestInfo, so the default message follows the
     * permissions of the request actually being shown.
     */
    private static String getRequestMessage(SsjjHaiWaiParams param, PermissionHelper.RequestInfo requestInfo) {
        String customValue = param.getStringParam("msg");
        if (!Ut.isStringEmpty(customValue)) {
            return customValue;
        }
        return PermissionTexts.getDefaultRequestMessage(requestInfo);
    }

    private static String getOkButtonText(SsjjHaiWaiParams param, String[] permissionNameList) {
        String customValue = param.getStringParam("btnOkTxt");
        if (!Ut.isStringEmpty(customValue)) {
            return customValue;
        }
        return PermissionTexts.getDefaultOkText(permissionNameList);
    }

    private static String getCancelButtonText(SsjjHaiWaiParams param, String[] permissionNameList) {
        String customValue = param.getStringParam("btnCancelTxt");
        if (!Ut.isStringEmpty(customValue)) {
            return customValue;
        }
        return PermissionTexts.getDefaultCancelText(permissionNameList);
    }

    /**
     * Same fallback of true as the request-dialog switch, read from needShowCustomExplainDialog.
     */
    private static boolean isCustomExplainDialogEnabled(SsjjHaiWaiParams param, String[] permissionNameList) {
        String value = param.get("needShowCustomExplainDialog");
        return Ut.parseBoolean(value, true);
    }

    private static String getExplainTitle(SsjjHaiWaiParams param, String[] permissionNameList) {
        String customValue = param.getStringParam("explainTitle");
        if (!Ut.isStringEmpty(customValue)) {
            return customValue;
        }
        return PermissionTexts.getDefaultHelpText(permissionNameList);
    }

    private static String getExplainMessage(SsjjHaiWaiParams param, String[] permissionNameList) {
        String customValue = param.getStringParam("explainMsg");
        if (!Ut.isStringEmpty(customValue)) {
            return customValue;
        }
        return PermissionTexts.getDefaultExplainMessage(permissionNameList);
    }

    /**
     * The explain dialog's positive button defaults to the settings text, and its negative button
     * defaults to the dismiss text in the next getter.
     */
    private static String getExplainPositiveText(SsjjHaiWaiParams param, String[] permissionNameList) {
        String customValue = param.getStringParam("explainPositiveBtnText");
        if (!Ut.isStringEmpty(customValue)) {
            return customValue;
        }
        return PermissionTexts.getDefaultSettingsText(permissionNameList);
    }

    private static String getExplainNegativeText(SsjjHaiWaiParams param, String[] permissionNameList) {
        String customValue = param.getStringParam("explainNegativeBtnText");
        if (!Ut.isStringEmpty(customValue)) {
            return customValue;
        }
        return PermissionTexts.getDefaultDismissText(permissionNameList);
    }
}
