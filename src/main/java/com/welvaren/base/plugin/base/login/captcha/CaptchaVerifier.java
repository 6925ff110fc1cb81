/*
 * Runs the second captcha check before login through one shared instance. verify asks the server,
 * through requestCaptcha, whether a captcha is needed. Only a "yes" answer leads to
 * loadCaptchaUrl, which probes the captcha page with a GET request; after a successful probe,
 * showCaptchaDialog opens the page in a CaptchaLayoutDialog through CaptchaManager. The dialog's
 * results are passed on to CaptchaListener with "1" as their source, while every path that shows
 * no dialog ends in onNoVerify("3"). captchaId and the static captchaStatus are shared state, and
 * the page URL is built from the same request as the probe.
 */
package com.welvaren.base.plugin.base.login.captcha;

import android.content.Context;

import com.lanvelor.common.fromfn.web.CaptchaManager;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.utils.UserNameUtils;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 验证码验证，包括二次验证
 */
public class CaptchaVerifier {
    //验证码状态码
    private static String captchaStatus = "1";

    /**
     * loadCaptchaUrl overwrites this on each load from the app meta-data and then hands it to
     * showCaptchaDialog; it is shared instance state of the singleton.
     */
    private String captchaId = "";
    /**
     * 验证码获取地址
     */
    private String defaultCaptchaUrl = "https://captcha" +
            ".game.example/fnw/captcha/show?id=YOUR_CAPTCHA_ID&uid=10000&mj=1&role_name=player&role_id=100000000&server_id=1&fn_did=YOUR_DEVICE_ID&mno=China+Mobile+GSM&pid=1&client_id=YOUR_CLIENT_ID&screen=1600*900&nm=WIFI&did=YOUR_DEVICE_ID&cid=1&platform=android_cn&rid=YOUR_REQUEST_ID&oid=1&device_name=GM1900&os_version=7.1.2&aid=1&uid=234";

    /**
     * Private, so the only instance is the one that InstanceHolder creates.
     */
    private CaptchaVerifier() {
    }

    public static CaptchaVerifier getInstance() {
        return CaptchaVerifier.InstanceHolder.INSTANCE.getHelper();
    }

    /**
     * An enum with one constant gives a single instance that the JVM creates once, when
     * getInstance first uses InstanceHolder.
     */
    private enum InstanceHolder {
        INSTANCE;

        private CaptchaVerifier instance = new CaptchaVerifier();

        public CaptchaVerifier getHelper() {
            return instance;
        }
    }

    /**
     * 进行二次验证
     */
    public void verify(Context context, String user_name, String source, final CaptchaListener listener) {
        // A null listener ends the call before any request is made, so the later code on this path
        // calls the listener without null checks.
        if (null == listener) {
            return;
        }

        // With no context nothing can be shown, so the error is reported with the current
        // captchaStatus. The shown code only ever sets that value to "1".
        if (context == null) {
            // 验证码加载完毕错误回调
            listener.onLoadErr(captchaStatus);
            return;
        }

        // The server's answer decides the path: onShow goes on to load and show the captcha page,
        // and onSkip reports onNoVerify with "3", the code that every no-dialog outcome uses.
        requestCaptcha(user_name, source, new CaptchaCallback() {
            @Override
            public void onShow() {
                Ut.logBaseI("显示验二次证码");
                loadCaptchaUrl(context, listener);
            }

            @Override
            public void onSkip() {
                Ut.logBaseI("不显示二次验证码");
                listener.onNoVerify("3");
            }
        });
    }


    /**
     * 请求是否需要验证码
     */
    public void requestCaptcha(final String user_name, final String source, final CaptchaCallback callback) {

        // The normalized name is sent only when it is non-empty, so a null or blank user_name
        // still makes the request, just without user_name.
        String userName = UserNameUtils.normalize(user_name);

        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        // A POST with the common request info; source is sent as the type query parameter.
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
                .url(NetUrlConfig.sIsShowGraphicsUrl)
                .postParams(params.getParams()).queryParams(params.getQueryParams()).putQueryParam("type", source);

        HttpRequest request = builder.build();

        if (!Ut.isStringEmpty(userName)) {
            request.getParams().put("user_name", userName);
        }

        // 判断是否需要显示二次验证码
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Only a parsed result equal to "yes", ignoring case (e.g. "YES"), leads to
                // onShow. A non-success response, a parse failure, a parse exception or a network
                // failure all lead to onSkip, so an error here never stops the login from going
                // on.
                if (response != null && response.isSuccess()) {
                    ResponseParser.parseString(response.getContent(), new ResponseParser.ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onResult((String) result);
                        }

                        // A plain helper, not an override; only onSuccess above calls it.
                        public void onResult(String result) {
                            if ("yes".equalsIgnoreCase(result)) {  // 显示验证码
                                if (null != callback) {
                                    callback.onShow();
                                }
                            } else { // 不显示验证码
                                Ut.logBaseE("无需获取二次验证码");
                                if (null != callback) {
                                    callback.onSkip();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String msg, JSONObject result) {
                            if (null != callback) {
                                callback.onSkip();
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseException("43_captcha", e);
                            if (null != callback) {
                                callback.onSkip();
                            }
                        }
                    });
                } else {
                    if (null != callback) {
                        callback.onSkip();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (null != callback) {
                    callback.onSkip();
                }
                ReportManager.getInstance().report(103026, error.getMessage());
            }
        });
    }

    /**
     * 生成验证码的地址
     */
    private void loadCaptchaUrl(final Context context, final CaptchaListener listener) {
        String verifyUrl = NetUrlConfig.sShowCaptchaUrl;
        // The id comes from the app meta-data, with a fallback when the key is absent, and goes
        // into both the request and the dialog parameters.
        captchaId = Ut.getMetaDataString(context, "com.welvaren.captcha.id", "YOUR_CAPTCHA_ID");
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        //语言代码，如：zh-cn,ja,zh-tw
        String language = mapLanguageCode(LanguageManager.getCurrentLanguage());
        // The GET request first checks that the page answers; after a success, it also supplies
        // the query string of the page URL.
        final HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.GET)
                .url(verifyUrl).postParams(params.getParams()).queryParams(params.getQueryParams()).
                        putQueryParam("mj", "0").putQueryParam("id", captchaId)
                .putQueryParam("errout", "3")
                .putQueryParam("os_version", "" + Ut.getOsVersion())
                .putQueryParam("timeout", "2500")
                .putQueryParam("uid", SdkManager.getInstance().getUserInfo().uid)
                .putQueryParam("pid", AppInfo.getInstance().getFnPid())
                .putQueryParam("lang", (language != null) ? language.toUpperCase(Locale.ROOT) : "")
                .bgpOption(true)
                .bgp(true).build();

        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // listener is non-null here because verify returns early when it is null. A
                // non-success answer and a network failure both end in onNoVerify("3"), but only
                // the network failure is reported, together with the request.
                if (response.isSuccess()) {
                    // The page is opened with the same query as the probe, timeout included.
                    String captchaUrl = verifyUrl + "?" + Ut.encodeUrl(request);
                    showCaptchaDialog(context, captchaUrl, captchaId, listener);
                } else {
                    listener.onNoVerify("3");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                listener.onNoVerify("3");
                ReportManager.getInstance().report(103027, error.getMessage(), request);
            }
        });
    }

    private void showCaptchaDialog(Context context, String captchaLoadUrl, String captchaId, final CaptchaListener listener) {
        Ut.logBaseI("43_captcha", "captchaUrl:" + captchaLoadUrl);

        // 状态重置到1
        captchaStatus = "1";

        // The URL passes through BgpManager.transformBgpUrl before use, a close button is shown,
        // and reLoadTime 5000 and allLoadCount 3 are handed over unchanged.
        CaptchaParam param = new CaptchaParam();
        param.captchaId = captchaId;
        param.url = BgpManager.transformBgpUrl(captchaLoadUrl);
        param.showCloseBtn = true;
        param.autoClose = true;
        param.reLoadTime = 5000;
        param.allLoadCount = 3;

        // A new CaptchaLayoutDialog is registered before every showCaptcha, so the dialog uses the
        // layout built in CaptchaLayoutDialog.
        CaptchaManager.getInstance().setCustomerDialog(new CaptchaLayoutDialog());

        // Every outcome of the dialog reaches the listener with "1" as its source, unlike the "3"
        // of the skip paths.
        CaptchaManager.getInstance().showCaptcha(context, param,
                new CaptchaResultListener() {

                    @Override
                    public void onLoadErr() {
                        Ut.logBaseI("验证码加载失败，走保底逻辑");
                        // 数据收集
                        ReportManager.getInstance().report(203030, "");
                        if (null != listener) {
                            listener.onLoadErr("1");
                        }
                    }

                    @Override
                    public void onVerifySucc(int erroCode, String verifyTimes,
                                             String paramJson, String userName, String errStr) {
                        Ut.logBaseI("验证成功code:" + erroCode);
                        // Only code 0 counts as passed. Any other code is reported and turned into
                        // onVerifyFail, with userName and errStr as its last two arguments.
                        if (erroCode == 0) { // 二次验证通过
                            listener.onVerifySuc("1", "", verifyTimes, paramJson, userName, errStr);// 成功回调
                        } else { // 二次验证出现问题了，走保底逻辑
                            Ut.logBaseI("验证过程有问题，走保底逻辑");
                            // 数据收集
                            ReportManager.getInstance().report(203031, "");
                            if (null != listener) {
                                listener.onVerifyFail("1", userName, errStr);
                            }
                        }
                    }

                    @Override
                    public void onVerifyFail(int code, String verifyTimes,
                                             String paramJson) {
                        Ut.logBaseI("验证失败");
                        // Reports the code, verifyTimes and paramJson, then passes verifyTimes and
                        // paramJson on to the listener.
                        ReportManager.getInstance().report(103029, "code:" + code + ",verifyTimes:" + verifyTimes + ",paramJson:" + paramJson);
                        listener.onVerifyFail("1", verifyTimes, paramJson);
                    }

                    @Override
                    public void onVerifyCancel() {
                        Ut.logBaseI("验证取消");
                        listener.onVerifyCancel("1");
                    }

                });
    }

    /**
     * Compares ignoring case and changes only three codes: "jp" to "ja", "zh_tw" to "zh-tw" and
     * "zh_cn" to "zh-cn". Any other value, null included, is returned unchanged; for example, "JP"
     * gives "ja" and "en" stays "en".
     */
    public static String mapLanguageCode(String language) {
        language = "jp".equalsIgnoreCase(language) ? "ja" : language;
        language = "zh_tw".equalsIgnoreCase(language) ? "zh-tw" : language;
        language = "zh_cn".equalsIgnoreCase(language) ? "zh-cn" : language;
        return language;
    }


    /**
     * Answer of requestCaptcha: onShow when the server answers "yes", onSkip on every other
     * outcome.
     */
    public interface CaptchaCallback {
        // 显示验证码
        void onShow();

        // 跳过验证码
        void onSkip();
    }

    /**
     * Final results for the caller of verify. The first argument tells where the result came from:
     * "1" from the dialog or a missing context, "3" when no dialog was shown.
     */
    public interface CaptchaListener {
        void onLoadErr(String from);

        void onVerifySuc(String from, String err_code, String timerVec, String timerParam, String userName, String passWord);

        void onVerifyFail(String from, String timerParam, String passWord);

        void onVerifyCancel(String from);

        void onNoVerify(String from);
    }
}
