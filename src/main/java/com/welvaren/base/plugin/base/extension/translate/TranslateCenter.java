/*
 * Sends single or batch text translation requests to a server and reports the outcome through
 * SsjjHaiWaiListener. Every public entry funnels into translate or translateBatch. These reject
 * empty or malformed input, then buildRequest fills empty languages, rewrites the text with
 * Ut.replaceStrToHtml and signs the query. sendTranslateRequest posts the request asynchronously
 * and checks the response code against the set allowed by WelvarenLocalConfig.sTranslateType. It
 * then calls notifySuccess with content passed through Ut.htmlReplace, or notifyFailure, which
 * reports failures with 106003 for batch and 106001 for single requests once a request exists.
 */
package com.welvaren.base.plugin.base.extension.translate;

import android.content.Context;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.report.ReportManager;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语言翻译
 */
public class TranslateCenter {

    /**
     * The enum constant is created when the enum is first initialized, on the first getInstance
     * call, and class initialization guarantees that happens once even under concurrent calls.
     */
    private enum SingletonHolder {
        INSTANCE;

        private TranslateCenter translateCenter;

        private SingletonHolder() {
            translateCenter = new TranslateCenter();
        }

        public TranslateCenter getTranslateCenter() {
            return translateCenter;
        }
    }

    public static TranslateCenter getInstance() {
        return SingletonHolder.INSTANCE.getTranslateCenter();
    }

    /**
     * Reads the four hw_param_translate_* keys and forwards them unchanged; an empty content value
     * then fails in translate without a request being sent.
     */
    public void translateFromParams(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        String source = params.getStringParam("hw_param_translate_source");
        String target = params.getStringParam("hw_param_translate_target");
        String text = params.getStringParam("hw_param_translate_content");
        String ext = params.getStringParam("hw_param_translate_ext");

        translate(context, source, target, text, ext, listener);
    }

    /**
     * 根据系统语言翻译内容
     *
     * @param context  上下文
     * @param text     待翻译的文字
     * @param listener 翻译完成后的回调
     */
    public void translateText(Context context, String text, SsjjHaiWaiListener listener) {
        // Empty source and target make buildRequest send an empty source and take target from
        // getTargetLanguage; empty ext adds no translate_ext query param.
        translate(context, "", "", text, "", listener);
    }

    /**
     * 将文本内容翻译成指定语言
     *
     * @param context  上下文
     * @param source   翻译的原语言 为空的时候由翻译服务器自行判断
     * @param target   待翻译的语言
     * @param text     待翻译的文字
     * @param listener 翻译完成后的回调
     */
    public void translateTo(Context context, String source, String target, String text, SsjjHaiWaiListener listener) {
        translate(context, source, target, text, "", listener);
    }

    /**
     * 根据系统语言翻译内容
     *
     * @param context  上下文
     * @param source   翻译的原语言 为空的时候由翻译服务器自行判断
     * @param target   待翻译的语言
     * @param text     待翻译的文字
     * @param ext      游戏自定义参数
     * @param callback 翻译完成后的回调
     */
    public void translate(Context context, String source, String target, String text, String ext, SsjjHaiWaiListener callback) {

        // Fails before any request exists, so notifyFailure receives a null request and reports
        // nothing for this case.
        if (Ut.isStringEmpty(text)) {
            String msg = "translate failed: input content is empty";
            notifyFailure(msg, false, null, callback);
            return;
        }

        // A null here means buildRequest has already logged and reported the cause, either empty
        // content or an unresolved target language.
        RequestParams requestParams = buildRequest(context, source, target, text, ext, false);
        if (requestParams == null) {
            String msg = "translate failed: request param is empty";
            notifyFailure(msg, false, null, callback);
        } else {
            sendTranslateRequest(requestParams, false, callback);
        }
    }

    /**
     * 调用Microsoft批量翻译接口
     *
     * @param context  上下文
     * @param params   翻译参数 （待翻译的语言标识 hw_param_translate_content 为多个json格式的字符串）
     * @param listener 翻译完成后的回调
     */
    public void translateBatchFromParams(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // Uses the same keys as translateFromParams; the content value must be a JSON array string
        // for translateBatch to proceed.
        String source = params.getStringParam("hw_param_translate_source");
        String target = params.getStringParam("hw_param_translate_target");
        String text = params.getStringParam("hw_param_translate_content");
        String ext = params.getStringParam("hw_param_translate_ext");

        translateBatch(context, source, target, text, ext, listener);
    }

    /**
     * 根据系统语言批量翻译内容
     *
     * @param context  上下文
     * @param source   待翻译的内容集合，json格式的字符串
     * @param listener 翻译完成后的回调
     */
    public void translateBatchText(Context context, String source, SsjjHaiWaiListener listener) {
        // The argument named source is the JSON content; both languages are passed empty so the
        // server detects the source and getTargetLanguage picks the target.
        translateBatch(context, "", "", source, "", listener);
    }

    /**
     * 将内容批量翻译成指定语言
     *
     * @param context  上下文
     * @param listener 翻译完成后的回调
     */
    public void translateBatchTo(Context context, String source, String target, String content, SsjjHaiWaiListener listener) {
        translateBatch(context, source, target, content, "", listener);
    }

    /**
     * 调用Microsoft批量翻译接口
     *
     * @param context  上下文
     * @param content  待翻译的内容集合，json格式的字符串
     * @param listener 翻译完成后的回调
     */
    public void translateBatch(Context context, String source, String target, String content, String ext, SsjjHaiWaiListener listener) {

        if (Ut.isStringEmpty(content)) {
            String msg = "translate failed: input content is empty";
            notifyFailure(msg, true, null, listener);
            return;
        }

        // For example "[{\"text\":\"hi\"}]" passes, while "hi" or a JSON object fails; the failure
        // is reported here under 106003 with the content appended, because notifyFailure gets no
        // request to report with.
        if (!isJsonArray(content)) {
            Ut.logBaseE("TranslateCenter", "json format error");
            String msg = "json format error";
            notifyFailure(msg, true, null, listener);
            ReportManager.getInstance().report(106003, msg + ": " + content);
            return;
        }

        RequestParams requestParams = buildRequest(context, source, target, content, ext, true);
        if (requestParams == null) {
            String msg = "translate failed: request param is empty";
            notifyFailure(msg, true, null, listener);
        } else {
            sendTranslateRequest(requestParams, true, listener);
        }
    }

    /**
     * Parses only to test the format and drops the result; any Throwable, including from null
     * input, means false.
     */
    private boolean isJsonArray(String str) {
        try {
            JSONArray jsonArray = new JSONArray(str);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private void sendTranslateRequest(RequestParams requestParams, final boolean isBatch, final SsjjHaiWaiListener listener) {

        // A type equal to "google" in any case picks sGoogleTranslateUrl; anything else, including
        // "ms" or empty, picks sMsTranslateUrl.
        String url = "google".equalsIgnoreCase(WelvarenLocalConfig.sTranslateType) ? NetUrlConfig.sGoogleTranslateUrl : NetUrlConfig.sMsTranslateUrl;

        //若是批量翻译，则使用另一个接口
        if (isBatch) {
            // Batch requests always use the batch URL, whatever sTranslateType says.
            url = NetUrlConfig.sMsTranslateBatchUrl;
        }

        // Both param sets come from the RequestParams built in buildRequest; the request is kept
        // final so the callbacks can attach it to failure reports.
        final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .setUrl(url)
                .setAsync(true)
                .setMethod(HttpRequest.HttpMethod.POST)
                .setParams(requestParams.getParams())
                .setQueryParams(requestParams.getQueryParams())
                .build();

        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                String errMsg = "";
                String resultData = "";
                if (result != null) {
                    String resultStr = result.getBody();
                    Ut.logBaseI("TranslateCenter", resultStr);

                    // An empty body counts as failure and, since the request is passed along, is
                    // reported.
                    if (Ut.isStringEmpty(resultStr)) {
                        errMsg = "result is empty";
                        notifyFailure(errMsg, isBatch, request, listener);
                        return;
                    }

                    String[] successCode;
                    //ms平台返回1代表成功
                    if ("ms".equalsIgnoreCase(WelvarenLocalConfig.sTranslateType)) {
                        successCode = new String[]{"1"};
                    } else {
                        //其他平台返回0或1代表成功
                        successCode = new String[]{"0", "1"};
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        //返回值
                        final String code = ResponseParser.getCode(jsonObject);
                        //翻译的结果
                        resultData = ResponseParser.getContent(jsonObject);

                        // The ext value echoed by the server is passed back to the caller, or ""
                        // when the response lacks translate_ext.
                        String translateExt = Ut.getJsonString(jsonObject, "translate_ext", "");

                        boolean isTranslateSuccess = false;
                        // Comparison ignores case, and a null code matches nothing, so it is
                        // treated as failure.
                        for (String s : successCode) {
                            if (s.equalsIgnoreCase(code)) {
                                isTranslateSuccess = true;
                                break;
                            }
                        }

                        if (isTranslateSuccess) {
                            Ut.logBaseI("TranslateCenter", "翻译成功：" + resultData);
                            String tempResultData = resultData;
                            // Delivered content is the unescaped form; notifySuccess also uses it
                            // as the callback message.
                            resultData = unescapeTranslatedContent(resultData);
                            Ut.logBaseI("TranslateCenter", "转义后：" + tempResultData + ", ext：" + translateExt);
                            notifySuccess(resultData, translateExt, listener);
                        } else {
                            Ut.logBaseE("TranslateCenter", "翻译失败：" + resultData);
                            // On a rejected code the server's content string becomes the failure
                            // message.
                            notifyFailure(resultData, isBatch, request, listener);
                        }

                    } catch (Exception e) {
                        // Covers body text that is not a JSON object and any exception thrown
                        // while reading it.
                        Ut.logBaseE("TranslateCenter", "翻译异常：" + e.getMessage());
                        errMsg = "Translate exception：" + e.getMessage();
                        notifyFailure(errMsg, isBatch, request, listener);
                    }

                } else {
                    Ut.logBaseE("TranslateCenter", "翻译服务端返回为空");
                    errMsg = "Translate failed: HttpResponse is empty";
                    notifyFailure(errMsg, isBatch, request, listener);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Transport-level errors are reported with the request just like server-side
                // rejections.
                Ut.logBaseE("TranslateCenter", "翻译服务端异常：" + error.getMessage());
                String errMsg = "Translate server error: " + error.getMessage();
                notifyFailure(errMsg, isBatch, request, listener);
            }
        });
    }

    /**
     * Returns null after logging and reporting, with 106003 for batch or 106001 otherwise, when
     * the content is empty or no target language can be found. Otherwise it returns the common
     * request info with the translate query params and signature added.
     */
    private RequestParams buildRequest(Context context, String source, String target, String content, String ext, boolean isBatch) {
        //原语言可传空
        if (Ut.isStringEmpty(source)) {
            // A null source becomes "" so it is sent empty and does not turn into the text "null"
            // when concatenated into the signature.
            source = "";
        }
        //当待翻译的内容为空时直接返回
        if (Ut.isStringEmpty(content)) {
            Ut.logBaseE("TranslateCenter", "翻译失败,需要翻译的语言内容为：" + content);
            if (isBatch) {
                ReportManager.getInstance().report(106003, "translate failed, content is empty");
            } else {
                ReportManager.getInstance().report(106001, "translate failed, content is empty");
            }
            return null;
        }

        //当target语言为空时，获取本地语言标识
        if (Ut.isStringEmpty(target)) {
            // Only an empty target triggers device detection; a caller-supplied target is sent
            // unchanged.
            target = getTargetLanguage(context);
            if (Ut.isStringEmpty(target)) {
                Ut.logBaseE("TranslateCenter", "翻译失败，没有设置target语言 获取当前语言失败...");
                if (isBatch) {
                    ReportManager.getInstance().report(106003, "translate failed, target language is empty");
                } else {
                    ReportManager.getInstance().report(106001, "translate failed, target language is empty");
                }
                return null;
            }
        }

        // Seconds, not milliseconds: 12345678 ms gives "12345". The same string goes into the
        // common info and the signature, so both must come from this one value.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo(timeStamp);

        //替换翻译的文本内容
        String translateContent = prepareContentForTranslate(content);
        //待翻译内容md5
        String md5 = Ut.md5(translateContent);
        params.putQueryParam("source", source);
        params.putQueryParam("target", target);
        params.putQueryParam("content", translateContent);
        params.putQueryParam("content_md5", md5);
        params.putQueryParam("multi_language", "0");
        //source + target + content_md5 + cid + time_stamp + ckey
        params.putQueryParam("signature",
                Ut.md5(source + target + md5 + AppInfo.getInstance().getClientId() + timeStamp + AppInfo.getInstance().getClientKey()));

        // translate_ext is sent only when non-empty; the server's echo of it is read back in
        // sendTranslateRequest.
        if (!Ut.isStringEmpty(ext)) {
            params.putQueryParam("translate_ext", ext);
        }
        return params;
    }

    /**
     * Flag 0 carries the translated text both as message and as hw_param_translate_result; a null
     * listener only logs, and the result is dropped.
     */
    private void notifySuccess(String result, String translateExt, SsjjHaiWaiListener listener) {
        SsjjHaiWaiParams outParams = new SsjjHaiWaiParams();
        //翻译结果
        outParams.add("hw_param_translate_result", result);
        outParams.add("hw_param_translate_ext", translateExt);
        if (listener != null) {
            listener.onCallback(0, result, outParams);
        } else {
            Ut.logBaseE("TranslateCenter", "翻译成功，但研发传入的回调为空...");
        }
    }

    /**
     * The callback always gets flag 1 and an empty params object. Reporting happens only for a
     * non-null request, so failures raised before a request was built reach the listener without
     * being reported here.
     */
    private void notifyFailure(String errMsg, boolean isBatch, HttpRequest request, SsjjHaiWaiListener listener) {
        if (listener != null) {
            listener.onCallback(1, errMsg, new SsjjHaiWaiParams());
        } else {
            Ut.logBaseE("TranslateCenter", "翻译失败，但研发传入的回调为空...");
        }

        //这里调用通用错误码上报管理器来上报错误
        if (request != null) {
            if (isBatch) {
                ReportManager.getInstance().report(106003, errMsg, request);
            } else {
                ReportManager.getInstance().report(106001, errMsg, request);
            }
        }
    }

    /**
     * 获取目标语言
     *
     * @param context 上下文
     * @return 目标语言
     */
    private String getTargetLanguage(Context context) {
        //获取本地语言标识
        String localLanguage = Ut.getSystemLanguage(context);
        String localCountry = Ut.getSystemLanguageRegion(context);
        // An empty system language falls back to LanguageManager's current spec language, which
        // may itself be empty and makes buildRequest fail.
        if (Ut.isStringEmpty(localLanguage)) {
            return LanguageManager.getCurrentSpecLang();
        } else if ("zh".equals(localLanguage)) {
            Ut.logBaseI("TranslateCenter", "获取设备语言：" + localLanguage + "_" + localCountry);
            return localLanguage + "_" + localCountry;
        } else {
            Ut.logBaseI("TranslateCenter", "获取设备语言：" + localLanguage);
            return localLanguage;
        }
    }

    /**
     * For a JSON array, only each element's non-empty "text" field passes through
     * Ut.replaceStrToHtml and other fields keep their values; any other string is converted whole.
     * Any exception or empty serialization returns the input unchanged.
     */
    private String prepareContentForTranslate(String rawContent) {
        if (Ut.isStringEmpty(rawContent)) {
            return rawContent;
        }

        if (isJsonArray(rawContent)) {
            try {
                JSONArray jsonArray = Ut.transformStrToJsonArray(rawContent);
                if (jsonArray == null) {
                    return rawContent;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = Ut.getJsonObject(jsonArray, i);
                    String oldText = Ut.getJsonString(object, "text", "");
                    if (!Ut.isStringEmpty(oldText)) {
                        Ut.putJsonString(object, "text", Ut.replaceStrToHtml(oldText));
                    }
                }
                // The array is edited in place and then serialized, so element order and the other
                // keys come back as they were parsed.
                String result = Ut.transformJsonArrayToStr(jsonArray);
                if (!Ut.isStringEmpty(result)) {
                    return result;
                }
            } catch (Throwable e) {
            }

            return rawContent;
        } else {
            return Ut.replaceStrToHtml(rawContent);
        }
    }

    /**
     * Applies Ut.htmlReplace to the same "text" fields of the response that
     * prepareContentForTranslate rewrote in the request, with the same unchanged-input fallback on
     * any exception or empty result.
     */
    private String unescapeTranslatedContent(String rawContent) {
        if (Ut.isStringEmpty(rawContent)) {
            return rawContent;
        }

        if (isJsonArray(rawContent)) {
            try {
                JSONArray jsonArray = Ut.transformStrToJsonArray(rawContent);
                if (jsonArray == null) {
                    return rawContent;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = Ut.getJsonObject(jsonArray, i);
                    String oldText = Ut.getJsonString(object, "text", "");
                    if (!Ut.isStringEmpty(oldText)) {
                        Ut.putJsonString(object, "text", Ut.htmlReplace(oldText));
                    }
                }
                String result = Ut.transformJsonArrayToStr(jsonArray);
                if (!Ut.isStringEmpty(result)) {
                    return result;
                }
            } catch (Throwable e) {
            }

            return rawContent;
        } else {
            return Ut.htmlReplace(rawContent);
        }
    }
}
