/*
 * Checks with the server whether a user account is restricted and, when it is, holds up the login
 * or payment flow behind a modal warning. queryLimit clears the cached result and sends a signed
 * POST. It parses the nested response into a LimitInfo kept in the static currentLimit, then hands
 * off to checkLimit. checkLimit weighs the cached status against the requested action and either
 * reports onNormal at once or shows the dialog, whose buttons report onWarm or onLimit. Because
 * currentLimit is shared static state, checkLimit always reflects whichever query last stored a
 * result.
 */
package com.welvaren.base.plugin.base.login.limit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.base.plugin.base.utils.dialog.OverlayDialog;
import com.welvaren.base.plugin.base.utils.dialog.content.DialogContentView;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

import org.json.JSONObject;

public class LoginLimit {

    /**
     * Last parsed restriction; null before any query, after clearLimit, or when the response
     * carried no data object. Read by checkLimit, isForbidden and both dialog buttons.
     */
    private static LimitInfo currentLimit;

    /**
     * A null or empty userId returns at once, without clearing the cache and without calling the
     * listener. Network failure, a server-reported failure and a parse exception all fall back to
     * onNormal, so the caller proceeds as if unrestricted.
     */
    public static void queryLimit(final Context context, String userId, final LimitAction action, final LimitListener listener) {
        if (Ut.isStringEmpty(userId)) {
            return;
        }
        // Cleared before sending so that a result left from an earlier user is not acted on by a
        // checkLimit call made while this request is pending.
        clearLimit();

        String reqUrl = NetUrlConfig.sLoginLimitUrl;

        Ut.logBaseI("UserLimit", "request login limit ,url:" + reqUrl + ",uid:" + userId);
        // Device id, client id and client key are passed only to build the signature; see
        // buildLimitRequest.
        final HttpRequest request = buildLimitRequest(reqUrl, userId, AppInfo.getInstance().getDid(),
                AppInfo.getInstance().getClientId(), AppInfo.getInstance().getClientKey());
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String result = response.getBody();
                Ut.logBaseI("UserLimit", "result success: " + result);
                ResponseParser.parseNestedObject(result, new ResponseParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        // The cast relies on parseNestedObject delivering a JSONObject on success.
                        JSONObject jData = (JSONObject)t;
                        handleLimit(jData);
                    }

                    public void handleLimit(JSONObject jsonObject) {
                        // parse returns null for a null object, leaving currentLimit null so that
                        // checkLimit reports onNormal.
                        currentLimit = new LimitInfo().parse(jsonObject);
                        checkLimit(context, action, listener);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject object) {
                        if (listener != null) {
                            listener.onNormal();
                        }
                        Ut.logBaseI("UserLimit", "response failed,msg:" + msg);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("UserLimit", "parse json error  " + e.getMessage());
                        ReportManager.getInstance().report(203009, e.getMessage(), request);
                        if (listener != null) {
                            listener.onNormal();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE("UserLimit", "response failed");
                ReportManager.getInstance().report(203009, error.getCode(), error.getMessage(), request);
                if (listener != null) {
                    listener.onNormal();
                }
            }
        });
    }

    /**
     * Rules in order: missing context or cache gives onNormal, an invalid limit gives onNormal,
     * WARM during PAY gives onNormal, and every other case shows the dialog. For example WARM with
     * LOGIN shows the dialog, WARM with PAY proceeds, and FORBID shows it for both actions. It can
     * be called again without a new query to reuse the cached result.
     */
    public static void checkLimit(Context context, LimitAction action, LimitListener listener) {
        if (context == null || currentLimit == null) {
            if (listener != null) {
                listener.onNormal();
            }
            return;
        }
        // valid is only set true by a successful parse, so a freshly constructed LimitInfo counts
        // as unrestricted.
        if (!currentLimit.valid) {
            if (listener != null) {
                listener.onNormal();
            }
            return;
        }
        if (currentLimit.status == LimitStatus.WARM && (LimitAction.PAY == action)) {
            if (listener != null) {
                listener.onNormal();
            }
            return;
        }
        showLimitDialog(context, buildMessage(currentLimit, action), listener);
    }

    /**
     * These flags can be changed by subclasses or same-package code. With both false the dialog
     * has no buttons and the listener is never called from it.
     */
    protected static boolean showPositiveButton = true;
    protected static boolean showCloseButton = true;

    /**
     * context is cast to Activity for the dialog, the dip conversion and the overlay, so a
     * non-Activity context throws ClassCastException.
     */
    private static void showLimitDialog(final Context context, String msg, final LimitListener listener) {
        final Dialog dialog = OverlayDialog.createDialog((Activity)context);
        DialogContentView.DialogContentBuilder builder = new DialogContentView.DialogContentBuilder();
        builder.setTitle(LanguageUtils.translate("警告"));
        builder.setMessage(msg);
        if (showPositiveButton) {
            // hasServiceUrl is captured here so that the button label and the branch taken on
            // click agree, although the URL itself is read again on click.
            final boolean hasServiceUrl = !Ut.isStringEmpty(InitConfigManager.getInstance().getSelfServiceUrl());
            String positiveBtnText = LanguageUtils.translate(hasServiceUrl ? "自助補款" : "聯繫客服");
            builder.setPositive(positiveBtnText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, then the listener is told the outcome, and
                    // only then does the app hand off to the browser or to customer service.
                    dialog.dismiss();
                    if (listener != null && isForbidden()) {
                        // The listener is null-checked here, as with the close button.
                        listener.onLimit(currentLimit, "帳號異常");
                    } else if (listener != null) {
                        listener.onWarm();
                    }
                    if (hasServiceUrl) {
                        Ut.openBrowser(context, InitConfigManager.getInstance().getSelfServiceUrl());
                    } else {
                        SdkManager.getInstance().openCustomerServices(context, AppInfo.getInstance().getServerId(),
                                AppInfo.getInstance().getRoleId(), "");
                    }
                }
            }).setPositiveBackground(ViewStyles.createGradientDrawable(ColorConfig.sDialogPositiveBtnColorDeep, ColorConfig.sDialogPositiveBtnColorLight,
                    DimenUtils.dip2px((Activity) context, 16.0F)));
        }
        if (showCloseButton) {
            builder.setNegative(LanguageUtils.translate("關閉"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ut.logBaseI("UserLimit", "click close limit dialog ");
                    // 直接走登录回调
                    if (isForbidden()) {
                        if (listener != null) {
                            listener.onLimit(currentLimit, "帳號異常");
                        }
                    } else if (listener != null) {
                        listener.onWarm();
                    }
                    dialog.dismiss();
                }
            });
        }
        OverlayDialog.showInOverlay((Activity) context, dialog, builder.build((Activity) context).getView(), true);
        dialog.show();
    }

    private static boolean isForbidden() {
        // Null-safe so the button handlers still work if a new queryLimit has cleared the cache
        // while the dialog is open.
        return currentLimit != null && currentLimit.status == LimitStatus.FORBID;
    }

    private static void clearLimit() {
        currentLimit = null;
    }

    /**
     * The template is chosen by action, not by status: PAY uses the second template, while LOGIN
     * and any other value, including null, use the first. Both templates take punishedStart,
     * formatted with the English time format when the language is "en". A non-empty limitId such
     * as "abc" appends "\nid: abc". A null info yields "".
     */
    private static String buildMessage(LimitInfo info, LimitAction action) {
        final String strWarmText = LanguageUtils.translate("您好！由於您的帳號儲值異常，系統於%s將您帳號暫時凍結處理，請您聯繫客服查詢情況並處理");
        final String strForbidText = LanguageUtils.translate("您好！由於您的帳號儲值異常，系統無法提交您的儲值申請，系統於%s將您帳號暫時凍結處理，請您聯繫客服處理");
        String result = "";
        if (info != null) {
            String timeStr = null;
            if ("en".equals(LanguageManager.getCurrentLanguage())) {
                timeStr = Ut.getEnTimeString(info.punishedStart);
            } else {
                timeStr = Ut.getTimeString(info.punishedStart);
            }
            if (action == LimitAction.LOGIN) {
                result = String.format(strWarmText, timeStr);
            } else if (action == LimitAction.PAY) {
                result = String.format(strForbidText, timeStr);
            } else {
                result = String.format(strWarmText, timeStr);
            }

            if (!Ut.isStringEmpty(info.limitId)) {
                result += "\nid: " + info.limitId;
            }
        }
        return result;
    }

    private static HttpRequest buildLimitRequest(String url, String userId, String did, String cid, String clientKey) {
        // Whole seconds: a currentTimeMillis of 1234567890123 gives "1234567890". The same string
        // goes into both the sign and the timestamp param, so the two must come from this one
        // variable.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // MD5 of userId, did, cid, timestamp and clientKey joined in that order with no
        // separators; the clientKey itself is never added as a param.
        String sign = Ut.md5(userId + did + cid + timeStamp + clientKey);
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo(timeStamp);
        return new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .url(url).setSecure(true)
                .params(params.getParams())
                .queryParams(params.getQueryParams())
                .addParam("user_id", userId)
                .addParam("timestamp", timeStamp)
                .addParam("sign", sign).build();
    }

    /**
     * onNormal means no restriction applies or the query failed. onWarm and onLimit come only from
     * a dialog button: onLimit for FORBID, carrying currentLimit, and onWarm otherwise.
     */
    public interface LimitListener {
        void onWarm();

        void onLimit(LimitInfo info, String msg);

        void onNormal();
    }

    public enum LimitAction {
        LOGIN, PAY
    }

    public enum LimitStatus {
        WARM("1"), FORBID("2");

        private String code;

        LimitStatus(String code) {
            this.code = code;
        }

        /**
         * "1" maps to WARM, "2" to FORBID, and anything else, including the empty default for a
         * missing field, maps to WARM, so an unknown code never stops a payment.
         */
        public static LimitStatus fromCode(String code) {
            if ("1".equals(code)) {
                return WARM;
            } else if ("2".equals(code)) {
                return FORBID;
            }
            return WARM;
        }
    }

    public static class LimitInfo {
        public boolean valid = false;
        public String limitId = "";
        public String userId;
        public LimitStatus status;
        public String punishedEnd;
        public String punishedStart;

        /**
         * Fills this instance and returns it so it can be chained from the constructor; any
         * missing string field becomes "".
         */
        private LimitInfo parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            valid = true;
            limitId = Ut.getJsonString(jsonObject, "id", "");
            userId = Ut.getJsonString(jsonObject, "user_id", "");
            punishedEnd = Ut.getJsonString(jsonObject, "punished_end", "");
            punishedStart = Ut.getJsonString(jsonObject, "punished_start", "");
            status = LimitStatus.fromCode(Ut.getJsonString(jsonObject, "status", ""));
            return this;
        }
    }

    /**
     * Instantiates the named class through its no-arg constructor when it is present; any
     * exception, including the class being absent, is only logged, so startup continues either
     * way.
     */
    public static void initPlatformLimit() {
        try {
            Class.forName("com.welvaren.plugin.base.login.limit.PlatUserLimit").getConstructor().newInstance();
        } catch (Exception e) {
            Ut.logBaseI( "此平台不需对退款封禁功能进行特殊配置");
        }
    }
}
