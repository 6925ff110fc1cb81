/*
 * Sends error reports as POST requests through one shared RequestSender. init() creates the sender
 * once and sets the URL, setUid() and a lazily read request id feed each report, and release()
 * closes and drops the sender. After release(), report() does nothing until init() runs again.
 * Each report starts from AppInfoHelper's common request parameters, adds uid, time, code and a
 * JSON-like code_msg string, and its response is only logged.
 */
package com.welvaren.utils.sdk.report;

import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.net.RequestSender;
import com.welvaren.utils.net.engine.base.HttpMethod;
import com.welvaren.utils.net.engine.base.RequestCallback;
import com.welvaren.utils.net.engine.base.Response;
import com.welvaren.utils.sdk.FnSdkUtils;
import com.welvaren.utils.sdk.info.AppInfoHelper;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * 错误上报类
 */
public class ReportManager {
    private static ReportManager instance;
    private RequestSender sender;
    /**
     * Reports go to "" until init sets a URL.
     */
    private String reportUrl = "";
    /**
     * Sent as "0" also whenever it has been set to a value Ut.isStringEmpty flags.
     */
    private String uid = "0";
    private String requestId = "";

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String reportUrl) {
        // A later init keeps the existing sender and its Context but still replaces the report
        // URL.
        if (sender == null) {
            sender = RequestSender.create(context);
        }
        this.reportUrl = reportUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void report(int code, String message) {
        report(code, message, null);
    }

    public void report(int code, String message, HttpRequest request) {
        // -1 means no HTTP status, which leaves the httpCode field out of code_msg.
        report(code, -1, message, request);
    }

    public void report(final int code, int httpCode, String message, HttpRequest request) {
        if (sender == null) {
            return;
        }

        // Read from FNInfo key "rid" only while requestId is empty, so once a usable value arrives
        // it is reused for every report.
        if (Ut.isStringEmpty(requestId)) {
            requestId = FnSdkUtils.getFnInfoValue("rid");
        }

        RequestParams requestParams = AppInfoHelper.getInstance().getCommonRequest();
        requestParams.putQueryParam("uid", Ut.isStringEmpty(uid) ? "0" : uid);
        requestParams.putQueryParam("log_time", String.valueOf(System.currentTimeMillis()));
        requestParams.putQueryParam("code", String.valueOf(code));
        String codeMsg = "";
        // Example: rid "r1", httpCode 404, message "timeout", no request gives
        // {"rid":"r1","httpCode":404,"msg":"timeout"}; with httpCode -1 the httpCode part is
        // absent.
        if(httpCode == -1) {
            codeMsg = "{\"rid\":\"" + requestId + "\"" + ",\"msg\":\"" + message + "\"";
        }else {
            codeMsg =  "{\"rid\":\"" + requestId + "\"" + ",\"httpCode\":" + httpCode + ",\"msg\":\"" + message + "\"";
        }
        if(request == null) {
            codeMsg += "}";
        }else {
            // With a request, its URL and the params map's toString are added before the closing
            // brace.
            codeMsg += ",\"url\":\"" + request.getUrl() + "\",\"param\":\"" + request.getParams().toString() + "\"}";
        }
        requestParams.putQueryParam("code_msg", codeMsg);
        // The callback captures code, which is why that parameter is final.
        sender.send(reportUrl, HttpMethod.POST, requestParams, new RequestCallback() {
            @Override
            public void onResponse(Response<String> response) {
                if (response.isSuccess()) {
                    Ut.logBaseI("ReportManager", "report code " + code + " error success");
                } else {
                    Ut.logBaseE("ReportManager", "report code " + code + " error failed");
                }
            }
        });
    }

    public void release() {
        if (sender != null) {
            sender.close();
            sender = null;
        }
    }
}
