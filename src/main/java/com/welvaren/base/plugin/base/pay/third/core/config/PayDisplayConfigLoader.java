/*
 * Fetches the payment display configuration from the server and hands it, with the calling
 * Context, to PayConfigParser. requestDisplayConfig builds an encrypted POST from the common
 * request parameters plus the app version, sends it asynchronously and returns nothing. The config
 * takes effect only through the parser. Server-side failures and parse exceptions are logged and
 * reported under one code, and transport failures under another, with each report carrying the
 * request.
 */
package com.welvaren.base.plugin.base.pay.third.core.config;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

public class PayDisplayConfigLoader {

    private static PayDisplayConfigLoader instance;

    public static PayDisplayConfigLoader getInstance() {
        // Check, lock, check again: the lazy instance is created at most once, even when several
        // threads call this first.
        if (instance == null) {
            synchronized (PayDisplayConfigLoader.class) {
                if (instance == null) {
                    instance = new PayDisplayConfigLoader();
                }
            }
        }
        return instance;
    }
    public void requestDisplayConfig(final Context context) {
        RequestParams rp = AppInfo.getInstance().getCommonHttpRequestInfo("");
        // Declared final so the nested callbacks can pass this same request to the report calls.
        final HttpRequest request = new HttpRequest.HttpRequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(NetUrlConfig.sPayConfigUrl)
                .setEncrypt(true)
                .setParams(rp.getParams())
                .addQueryParams(rp.getQueryParams())
                .addParam("version_code", AppInfo.getInstance().getAppVersion())
                .build();
        HttpHelper.getInstance().execute(request , new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse httpResponse) {
                // The HTTP body goes through ResponseParser, whose callbacks separate a usable
                // payload from a server error code and from a parse exception.
                ResponseParser.parseNestedObject(httpResponse.getBody(), new ResponseParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The payload is cast to JSONObject, so a payload of any other type throws
                        // ClassCastException inside this callback.
                        handleConfig((JSONObject) data);
                    }

                    public void handleConfig(JSONObject data) {
                        Ut.logBaseI("支付显示配置信息为：" + data.toString());
                        PayConfigParser.parse(context, data);
                    }

                    @Override
                    public void onFailed(String errCode, JSONObject json) {
                        Ut.logBaseE("支付显示配置获取失败" + errCode);
                        ReportManager.getInstance().report(104001, errCode, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("支付显示配置获取异常" + e.getMessage());
                        Ut.logBaseException(e);
                        ReportManager.getInstance().report(104001, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpError httpError) {
                Ut.logBaseE("支付显示配置获取异常" + httpError.getMessage());
                Ut.logBaseException(httpError);
                // Transport failures use a different report code from the parser failures above,
                // and an absent error is reported with an empty message.
                ReportManager.getInstance().report(204002, httpError != null ? httpError.getMessage() : "", request);
            }
        });
    }
}
