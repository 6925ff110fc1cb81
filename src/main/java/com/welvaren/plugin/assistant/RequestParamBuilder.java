/*
 * Builds the signed parameters of an assistant report through a shared instance, stamping the
 * current epoch second.
 */
package com.welvaren.plugin.assistant;

import android.os.Bundle;

import com.welvaren.utils.Ut;

import java.net.URLEncoder;

/**
 * 助手上报参数：data 为 URL 编码的 json，time 为秒级时间戳，flag = md5(data + time + key)
 */
public class RequestParamBuilder {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final RequestParamBuilder INSTANCE = new RequestParamBuilder();

    public static RequestParamBuilder getInstance() {
        return INSTANCE;
    }

    public Bundle buildRequestParams(String json) throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String data = URLEncoder.encode(json, "UTF-8");
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        // The hash covers the URL-encoded data, not the raw JSON; e.g. time "1700000000" gives
        // md5(data + "1700000000" + key), lowercased.
        bundle.putString("flag", Ut.md5(data + time + SIGN_KEY).toLowerCase());
        bundle.putString("data", data);
        return bundle;
    }
}
