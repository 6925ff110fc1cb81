/*
 * Runs the account cancellation flow. cancelUser checks the context and the current account, then
 * showCancelDialog shows a view whose listener decides how the request is backed before
 * BaseLoginAdapterImpl.cancelUserRequest is sent: by password and code in a second verify dialog,
 * by an Apple authorization code, or by nothing extra. On success the open dialogs are dismissed
 * and showCancelResult shows a notice. On failure the server message is toasted and the status is
 * forwarded. Both dialogs and both views are static fields shared by all calls, and each view
 * comes from the first loadable class named in LoginViewClasses, or else from LoginViewFactory.
 */
package com.welvaren.base.plugin.base.login.view.cancel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.SdkType;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.login.view.LoginViewClasses;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.cancel.listener.CancelUserListener;
import com.welvaren.base.plugin.base.login.view.cancel.listener.CancelUserVerifyListener;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserView;
import com.welvaren.base.plugin.base.utils.dialog.CommonDialogs;
import com.welvaren.base.plugin.base.utils.dialog.OverlayDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

/**
 * 注销账号管理器
 */
public class CancelUserManager {
    /**
     * The two dialogs are created once and reused on later calls, but the views inside them are
     * rebuilt each time. They are created again when a different Activity calls in.
     */
    private static Dialog cancelDialog;
    private static Dialog verifyDialog;
    private static BaseCancelUserView cancelView;
    private static BaseCancelUserVerifyView verifyView;

    /**
     * Callback statuses: 1 for a null context, a guest account, a missing email binding or a
     * closed verify dialog; 2 when the cancel dialog's onConfirm fires; 0 after the success notice
     * is confirmed; otherwise the request's own status. callback may be null at every step.
     */
    public static void cancelUser(final Context context, final SsjjHaiWaiListener callback) {
        if (context == null) {
            if (callback != null) {
                callback.onCallback(1, "context is null", null);
            }
            return;
        }

        final AccountInfo userInfo = BaseLoginAdapterImpl.getInstance().getUserInfo();
        Ut.logBaseI("CancelUserManager","当前账号" + userInfo.toString());
        // A guest account of type TMP is refused with a toast and status 1 before any dialog
        // appears.
        if (userInfo.accountType.equals("TMP")){
            Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("遊客帳號需要先綁定正式帳號，才能提交註銷申請"));
            if (callback != null)
                callback.onCallback(1, LanguageUtils.translate("遊客帳號需要先綁定正式帳號，才能提交註銷申請"), null);
            return;
        }

        // Only the "global" SDK type requires a bound email (mailStatus "1"). Other types go
        // straight to the dialog.
        if ("global".equalsIgnoreCase(SdkType.getSdkType())) {
            if (userInfo.mailStatus.equals("1")) {
                // context must be an Activity here, because it is cast to become the dialog owner.
                showCancelDialog((Activity) context, userInfo, callback);
            }
            else {
                Ut.logBaseI("CancelUserManager","需要用户先绑定邮箱，再提交注销申请");
                Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("需要用户先绑定邮箱，再提交注销申请"));
                if (callback != null)
                    callback.onCallback(1, LanguageUtils.translate("需要用户先绑定邮箱，再提交注销申请"), null);
            }
        }
        else {
            showCancelDialog((Activity) context, userInfo, callback);
        }
    }

    public static void showCancelDialog(final Activity activity, final AccountInfo userInfo, final SsjjHaiWaiListener callback) {
        if (cancelDialog == null || cancelDialog.getOwnerActivity() != activity) {
            cancelDialog = OverlayDialog.createDialog(activity);
        }
        // A new view is built on each call, so the listener below captures this call's userInfo
        // and callback even when the dialog itself is reused.
        cancelView = createCancelView(activity);
        cancelView.setCancelUserListener(new CancelUserListener() {
            @Override
            public void onClose() {
                if (userInfo.accountType.equals("REGISTER")
                        || userInfo.accountType.equals("TMP2REGISTER")) {
                    showVerifyDialog(activity, callback);
                } else if ("APPLE".equals(userInfo.accountType)
                        || "TMP2APPLE".equals(userInfo.accountType)) {
                    // Request code 100 is passed to the adapter. Only status 0 goes on to read
                    // authorizationCode from params; any other status ends here with no callback,
                    // and the cancel dialog stays open.
                    BaseLoginAdapterImpl.getInstance().showIosLoginView(activity,
                            100, new SsjjHaiWaiListener() {
                                @Override
                                public void onCallback(int status, String message, SsjjHaiWaiParams params) {
                                    if (status == 0) {
                                        String authorizationCode = params.getStringParam("authorizationCode");
                                        // The password and verify code stay empty, so the Apple
                                        // authorization code alone backs this request.
                                        BaseLoginAdapterImpl.getInstance().cancelUserRequest(activity,
                                                "", "", authorizationCode, new SsjjHaiWaiListener() {

                                                    @Override
                                                    public void onCallback(int status, String message, SsjjHaiWaiParams params) {
                                                        if (status == 0) {
                                                            if (cancelDialog != null) {
                                                                cancelDialog.dismiss();
                                                            }
                                                            showCancelResult(activity, LanguageUtils.translate("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。"), callback);
                                                        } else {
                                                            // The server message is toasted only when non-empty,
                                                            // but the status is forwarded either way, and the
                                                            // cancel dialog stays open for another try.
                                                            if (!Ut.isStringEmpty(message)) {
                                                                Ut.toastMsg(activity, message);
                                                            }
                                                            if (callback != null) {
                                                                callback.onCallback(status, message, params);
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                } else {
                    BaseLoginAdapterImpl.getInstance().cancelUserRequest(activity, "", "", "", new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int status, String message, SsjjHaiWaiParams params) {
                            if (status == 0) {
                                if (cancelDialog != null) {
                                    cancelDialog.dismiss();
                                }
                                showCancelResult(activity, LanguageUtils.translate("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。"), callback);
                            } else {
                                if (!Ut.isStringEmpty(message)) {
                                    Ut.toastMsg(activity, message);
                                }
                                if (callback != null) {
                                    callback.onCallback(status, message, params);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onConfirm() {
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
                if (callback != null) {
                    callback.onCallback(2, "Cancel user canceled", null);
                }
            }
        });
        OverlayDialog.showInOverlay(activity, cancelDialog, cancelView, true);
        cancelDialog.show();
    }


    public static void showCancelResult(final Activity context, String message, final SsjjHaiWaiListener callback) {
        // Showing this notice reports nothing yet; status 0 reaches the callback only when the
        // user taps its confirm button.
        Dialog dialog = CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_THREE, context, LanguageUtils.translate("提示"), message, LanguageUtils.translate("確認"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCallback(0, "Cancel user successful", null);
                }
            }
        }, null, null);
        dialog.show();
    }

    /**
     * Opens on top of the cancel dialog, which is still showing. context must be an Activity
     * because it is cast to become the dialog owner.
     */
    private static void showVerifyDialog(final Context context, final SsjjHaiWaiListener callback) {
        if (verifyDialog == null || verifyDialog.getOwnerActivity() != context) {
            verifyDialog = OverlayDialog.createDialog((Activity) context);
        }
        verifyView = createVerifyView(context);
        verifyView.setCancelUserVerifyListener(new CancelUserVerifyListener() {
            @Override
            public void onVerify(SsjjHaiWaiParams params) {
                // The verify view supplies password and verifyCode in params, and both go to the
                // request with an empty authorization code.
                String pwd = params.getStringParam("password");
                String verifyCode = params.getStringParam("verifyCode");
                BaseLoginAdapterImpl.getInstance().cancelUserRequest(context, pwd, verifyCode, "", new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int status, String message, SsjjHaiWaiParams params) {
                        if (status == 0) {
                            // Success dismisses both dialogs, since the cancel dialog stayed open
                            // beneath this one.
                            if (verifyDialog != null) {
                                verifyDialog.dismiss();
                            }
                            if (cancelDialog != null) {
                                cancelDialog.dismiss();
                            }
                            showCancelResult((Activity) context, LanguageUtils.translate("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。"), callback);
                        } else {
                            if (!Ut.isStringEmpty(message)) {
                                Ut.toastMsg(context, message);
                            }
                            if (callback != null) {
                                callback.onCallback(status, message, params);
                            }
                        }
                    }
                });
            }

            @Override
            public void onClose() {
                // Closing verification dismisses only this dialog and reports status 1; the cancel
                // dialog stays shown.
                if (verifyDialog != null) {
                    verifyDialog.dismiss();
                }
                if (callback != null) {
                    callback.onCallback(1, "cancel user canceled", null);
                }
            }
        });
        OverlayDialog.showInOverlay((Activity) context, verifyDialog, verifyView, true);
        verifyDialog.show();
    }

    /**
     * 创建注销账号view, 如果用户自定义了，使用用户自定义的view
     */
    private static BaseCancelUserView createCancelView(Context context) {
        // A class found by name needs a public constructor taking a Context and must extend
        // BaseCancelUserView. Any reflection or cast failure is logged and the factory's default
        // view is used, and later names in the list are not tried.
        Class<?> clazz = findCancelViewClass();
        if (clazz != null) {
            try {
                Constructor constructor = clazz.getConstructor(Context.class);
                return (BaseCancelUserView) constructor.newInstance(context);
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        return LoginViewFactory.getInstance().createCancelUserView(context);
    }

    /**
     * 创建验证邮箱view, 如果用户自定义了，使用用户自定义的view
     */
    private static BaseCancelUserVerifyView createVerifyView(Context context) {
        // Same lookup and fallback as createCancelView, using the verify class list and the
        // factory's verify view.
        Class<?> clazz = findVerifyViewClass();
        if (clazz != null) {
            try {
                Constructor constructor = clazz.getConstructor(Context.class);
                return (BaseCancelUserVerifyView) constructor.newInstance(context);
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        return LoginViewFactory.getInstance().createCancelUserVerifyView(context);
    }

    /**
     * 按类名列表查找第一个存在的注销账号view类
     */
    private static Class<?> findCancelViewClass() {
        // Returns the first name, in list order, that Class.forName can load, and silently skips
        // names whose class is absent; an empty list or no match gives null.
        for (String clazz : LoginViewClasses.cancelUserViewClasses) {
            try {
                Class cl = Class.forName(clazz);
                return cl;
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }


    /**
     * 按类名列表查找第一个存在的邮箱验证view类
     */
    private static Class<?> findVerifyViewClass() {
        // Same first-loadable-name search, run over the verify view list.
        for (String clazz : LoginViewClasses.cancelUserVerifyViewClasses) {
            try {
                Class cl = Class.forName(clazz);
                return cl;
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }
}
