/*
 * Handles a login attempt for an account that has a pending deletion request. It asks the user
 * whether to continue and, if so, asks the server to cancel the deletion before login resumes.
 * confirmRevoke shows the choice dialog, and its continue button calls requestRevoke. Whether
 * requestRevoke succeeds or fails, its RevokeCallback shows a follow-up confirm dialog. The
 * caller's CancelLoginListener hears the final outcome only when a dialog button is pressed.
 */
package com.welvaren.base.plugin.base.login.revoke;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.utils.dialog.CommonDialogs;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

import org.json.JSONObject;

public class AccountRevoke {
    /**
     * 显示账号注销提示对话框，并根据选择进行相应逻辑
     */
    public static void confirmRevoke(final Context context, String tipMessage, final String accessToken, final CancelLoginListener listener) {
        // A null listener returns with no dialog, since every outcome is delivered through it. A
        // null context cancels the login at once.
        if (listener == null) {
            return;
        }
        if (context == null) {
            listener.onCancelLogin();
            return;
        }

        // context must be an Activity; it is cast here and again for the follow-up dialogs.
        CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_ONE, (Activity) context,
                LanguageUtils.translate("提示"),
                tipMessage,
                LanguageUtils.translate("繼續登入"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击继续登录，调用取消注销接口
                        // 根据切行结果再次调用登录接口
                        requestRevoke(context, accessToken, new RevokeCallback() {
                            @Override
                            public void onRevokeSuccess() {
                                Ut.logBaseI("取消注销账号成功，重新进行登录");
                                // On success the user must acknowledge the notice before
                                // onContinueLogin fires, so the login restart waits for that tap.
                                showConfirmDialog((Activity) context, LanguageUtils.translate("註銷申請已取消，請重新登入"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onContinueLogin();
                                    }
                                });
                            }

                            @Override
                            public void onRevokeFailed(String msg) {
                                Ut.logBaseI("取消注销账号失败：" + msg);
                                // The failure message, from the server or a local translated
                                // fallback, is shown as is, and acknowledging it cancels the
                                // login.
                                showConfirmDialog((Activity) context, msg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onCancelLogin();
                                    }
                                });
                            }
                        });
                    }
                }, LanguageUtils.translate("取消登入"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancelLogin();
                    }
                }).show();
    }

    /**
     * TYPE_THREE is given only a positive label and handler; the negative label and listener are
     * passed as null.
     */
    private static void showConfirmDialog(Activity context, String content, View.OnClickListener listener) {
        CommonDialogs.showDialogOfType(CommonDialogs.DialogType.TYPE_THREE, context,
                LanguageUtils.translate("提示"),
                content,
                LanguageUtils.translate("確認"),
                listener, null, null).show();
    }

    /**
     * Bad parameters, HTTP errors, server-reported failures and parse errors all end in
     * onRevokeFailed with a message. A null callback is only logged.
     */
    private static void requestRevoke(final Context context, String accessToken, final RevokeCallback callback) {
        if (callback == null) {
            Ut.logBaseE( "注销账号请求参数错误");
            return;
        }

        if (context == null || Ut.isStringEmpty(accessToken)) {
            callback.onRevokeFailed(LanguageUtils.translate("參數錯誤"));
            return;
        }

        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .url(NetUrlConfig.sRevokeCancelUserUrl)
                .params(params.getParams())
                .addHeader("Authorization:OAuth", accessToken)
                .queryParams(params.getQueryParams()).build();

        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // A null response calls neither callback, so no follow-up dialog appears.
                if (response != null) {
                    ResponseParser.parseString(response.getBody(), new ResponseParser.ResultCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            // The string delivered by the parser is passed on, but onRevokeSuccess
                            // ignores it; only the success itself matters.
                            onRevokeSuccess((String) t);
                        }

                        public void onRevokeSuccess(String revokeUserId) {
                            callback.onRevokeSuccess();
                        }

                        @Override
                        public void onFailed(String msg, JSONObject data) {
                            callback.onRevokeFailed(msg);
                        }

                        @Override
                        public void onException(Exception e) {
                            callback.onRevokeFailed(LanguageUtils.translate("解析失敗，請重試"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpError error) {
                callback.onRevokeFailed(LanguageUtils.translate("請求失敗，請重試"));
            }
        });
    }

    /**
     * Internal bridge between the HTTP result and the dialog flow in confirmRevoke.
     */
    private interface RevokeCallback {
        void onRevokeSuccess();

        void onRevokeFailed(String msg);
    }

    /**
     * onContinueLogin fires only after the server cancels the deletion and the user confirms; the
     * other dialog outcomes lead to onCancelLogin.
     */
    public interface CancelLoginListener {
        void onCancelLogin();
        void onContinueLogin();
    }
}
