/*
 * Requests an email verification code and reports the outcome through a listener. sendEmailVerify
 * checks the user name and type and then builds a POST to NetUrlConfig.sEMailVerifyUrl. The POST
 * carries the current language, the type's code as send_type, the normalized user name and extra
 * verification fields chosen by rc_v_code. The parsed server answer ends in onSuccess2 with the
 * result string or in onFailure2 with a message, and failures are also reported through
 * ReportManager.
 */
package com.welvaren.base.plugin.base.login.captcha;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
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

import org.json.JSONObject;

public class EmailVerifier {
    /**
     * Outcome of sendEmailVerify: onSuccess2 gets the parsed response string, and onFailure2 gets
     * a message that may be empty.
     */
    public interface EmailVerifyListener {
        void onSuccess2(String responseString);

        void onFailure2(String msg);
    }

    /**
     * Each constant carries the string that is sent as send_type; UK sends "-1".
     */
    public enum EmailCodeType {
        REGISTER_EMAIL("1"),// 邮箱验证
        FIND_PASSWORD("2"),// 密码找回
        BIND_EMAIL("3"),// 邮箱绑定
        CANCEL_USER("4"), // 注销用户
        UK("-1");

        private final String code;

        EmailCodeType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * 邮箱验证码
     * send_type 1：注册邮箱验证码   2：密码找回 3:邮箱绑定 4:注销用户 -1:未知。
     */
    public static boolean sendEmailVerify(String user_name, String config_id, String visitor_id,
                                          String api_code, String rc_v_code, EmailCodeType type,
                                          final EmailVerifyListener listener) {
        // An empty user_name or a null type stops here with a translated message and false, and no
        // request is sent.
        if (Ut.isStringEmpty(user_name) || null == type) {
            if (null != listener) {
                listener.onFailure2(LanguageUtils.translate("輸入用戶名不能為空"));
            }
            return false;
        }
        // The language is sent as LanguageManager returns it, without the mapLanguageCode mapping
        // that CaptchaVerifier uses for the captcha page.
        String spec_lang = LanguageManager.getCurrentLanguage();
        String userName = UserNameUtils.normalize(user_name);
        Ut.logBaseI("邮箱参数信息," + spec_lang + "," + userName);
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().url(NetUrlConfig.sEMailVerifyUrl)
                .method(HttpRequest.HttpMethod.POST).postParams(params.getParams()).queryParams(params.getQueryParams())
                .putQueryParam("spec_lang", spec_lang).putQueryParam("send_type", type.getCode()).putQueryParam("user_name", userName);
        // rc_v_code picks the extra fields. "1" sends config_id as verify_id, visitor_id as
        // verify_data, and rc_v_code. "0" sends api_code, config_id as verify_id, and rc_v_code.
        // Any other value, null included, adds nothing.
        if ("1".equals(rc_v_code)) {
            builder.putQueryParam("verify_id", config_id);
            builder.putQueryParam("verify_data", visitor_id);
            builder.putQueryParam("rc_v_code", rc_v_code);
        } else if ("0".equals(rc_v_code)) {
            builder.putQueryParam("api_code", api_code);
            builder.putQueryParam("verify_id", config_id);
            builder.putQueryParam("rc_v_code", rc_v_code);
        }
        final HttpRequest request = builder.build();
        HttpHelper.getInstance(10).execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                Ut.logBaseI("邮箱验证信息： " + response.getContent());
                // A success response is parsed, and its result goes to onSuccess2. A parse failure
                // or an exception goes to onFailure2 with its message and is reported under 103034
                // together with the request.
                if (response.isSuccess()) {
                    ResponseParser.parseString(response.getContent(), new ResponseParser.ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleSuccess((String) result);
                        }

                        public void handleSuccess(String response) {
                            if (null != listener) {
                                listener.onSuccess2(response);
                            }
                        }

                        @Override
                        public void onFailed(String msg, JSONObject result) {
                            if (null != listener) {
                                listener.onFailure2(msg);
                            }
                            // 数据收集
                            ReportManager.getInstance().report(103034, msg, request);
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseException(e);
                            if (null != listener) {
                                listener.onFailure2(e.getMessage());
                            }
                            // 数据收集
                            ReportManager.getInstance().report(103034, e.getMessage(), request);
                        }
                    });
                } else {
                    // A non-success response gets a fixed message and the same 103034 report.
                    if (null != listener) {
                        listener.onFailure2("获取验证码失败");
                    }
                    // 数据收集
                    ReportManager.getInstance().report(103034, "get verify code failed", request);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // A null error gives an empty message. The 203035 report, which includes the error
                // code, is made only when error is not null.
                if (null != listener) {
                    String msg = "";
                    if (null != error) {
                        msg = error.getMessage();
                    }
                    listener.onFailure2(msg);//获取验证码异常
                }
                if (null != error) {
                    // 数据收集
                    ReportManager.getInstance().report(203035, error.getCode(), error.getMessage(), request);
                }
            }
        });
        // true only means the request was handed to HttpHelper; the result comes only through the
        // listener.
        return true;
    }
}
