/*
 * A facade over the base project's extension features: each public method hands its arguments to a
 * singleton or static manager for language, SDK and device data, translation, store rating, image
 * picking and upload, share dialogs, VK, customer service, web views, rewarded ads, error
 * reporting and keyed invocation. The class keeps no state besides its log tag, so its instances
 * are interchangeable. Most methods are pure delegation. A few add their own logic: selectLanguage
 * clears caches after a successful switch, joinVKGroup rewrites VK result codes, openBBS rebuilds
 * the URL before opening it, and getPurchaseCurrencyCode falls back to a region currency, so a
 * non-null listener is answered with code 0 on every branch.
 */
package com.welvaren.base.plugin.base.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.third.ListenerAdapter;
import com.welvaren.base.plugin.base.extension.customerservice.CustomerService;
import com.welvaren.base.plugin.base.extension.data.SdkInfoManager;
import com.welvaren.base.plugin.base.extension.dialog.ShareDialogManager;
import com.welvaren.base.plugin.base.extension.hf.HFGameManager;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.invoke.InvokeManager;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.extension.priase.PraiseGuideManager;
import com.welvaren.base.plugin.base.extension.priase.rating.RatingManager;
import com.welvaren.base.plugin.base.extension.translate.TranslateCenter;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.core.pay.core.model.PayRequest;
import com.welvaren.third.ironsource.IronsourceEntry;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.sdk.report.ReportManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 实现base项目内需要实现的扩展功能
 */
public class BaseExtensionAdapter {

    /**
     * Log tag for the Ut.logBaseI and Ut.logBaseE calls that take a tag; getPurchaseCurrencyCode
     * uses the single-argument log calls and does not use it.
     */
    private static final String TAG = "BaseExtensionAdapter";

    /**
     * The returned value is only the result of LanguageUtils.switchLanguage; the third-party
     * factory call below does not change it.
     */
    public boolean selectLanguage(final String language) {
        boolean result = LanguageUtils.switchLanguage(language);

        // Only a successful switch clears the login view and the resource caches; a failed switch
        // leaves both as they were.
        if (result) {
            SdkManager.getInstance().clearLoginView();
            ResourceUtils.clearCaches();
        }

        // The third-party factory gets the language even when the local switch failed, and its
        // callback is empty, so its outcome is never reported to the caller.
        FNThirdSdkFactory.getInstance().selectLanguage(language, new FNThirdSdkCallback() {
            @Override
            public void onCallback(int code, String codeDes, FNThirdSdkParams params) {

            }
        });

        return result;
    }

    /**
     * 收集SDK 数据
     */
    public void getWelvarenData(final Context context, final SsjjHaiWaiListener listener) {
        // Device id collection goes through SdkInfoManager, and the caller's listener is passed on
        // unchanged.
        SdkInfoManager.getInstance().collectDeviceIds(context, listener);
    }

    /**
     * 获取SDK 数据
     */
    public void getSdkData(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        SdkInfoManager.getInstance().getSdkData(context, params, listener);
    }

    /**
     * 获取 firebase Data
     */
    public void getFireBaseData(final Context context, final SsjjHaiWaiListener listener) {
        // GoogleEntry takes a different listener type, so the caller's listener is wrapped by
        // ListenerAdapter.wrapListener before the Firebase data request.
        GoogleEntry.getInstance().getFirebaseData(ListenerAdapter.wrapListener(listener));
    }

    /**
     * 检查权限
     */
    public void checkPermissions(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        PermissionRequester.requestPermissions(context, params, listener);
    }

    /**
     * 翻译接口
     */
    public void translateContent(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        // There are three translation overloads: one reads everything from params, one sends only
        // the text, and one names both languages.
        TranslateCenter.getInstance().translateFromParams(context, params, listener);
    }

    public void translateContent(final Context context, final String desText, final SsjjHaiWaiListener listener) {
        TranslateCenter.getInstance().translateText(context, desText, listener);
    }

    public void translateContent(final Context context, final String desText, final String fromLanguage, final String desLanguage, final SsjjHaiWaiListener listener) {
        // The argument order changes here: this method takes the text before the languages, but
        // translateTo takes fromLanguage and desLanguage first and the text last.
        TranslateCenter.getInstance().translateTo(context, fromLanguage, desLanguage, desText, listener);
    }

    public void translateBatch(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        // Batch translation follows the same three overload shapes as translateContent.
        TranslateCenter.getInstance().translateBatchFromParams(context, params, listener);
    }

    public void translateBatch(final Context context, final String desText, final SsjjHaiWaiListener listener) {
        TranslateCenter.getInstance().translateBatchText(context, desText, listener);
    }

    public void translateBatch(final Context context, final String desText, final String fromLanguage, final String desLanguage, final SsjjHaiWaiListener listener) {
        // The same reordering applies here: the text moves from second position to last when
        // passed to translateBatchTo.
        TranslateCenter.getInstance().translateBatchTo(context, fromLanguage, desLanguage, desText, listener);
    }

    public void storePraiseGuide(Context context, SsjjHaiWaiListener listener) {
        // The overload without params passes null, so PraiseGuideManager has to handle a missing
        // params object.
        PraiseGuideManager.showGuide(context, null, listener);
    }

    public void storePraiseGuide(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        PraiseGuideManager.showGuide(context, params, listener);
    }

    public void storePraise(Context context, SsjjHaiWaiListener listener) {
        RatingManager.openStoreRating(context, listener);
    }


    public void pickImageFromCamera(Activity activity, String filePath, SsjjHaiWaiListener listener) {
        // The camera overload without params passes null params to takePhoto.
        ImagePicker.getInstance().takePhoto(activity, filePath, null, listener);
    }

    public void pickImageFromCamera(Activity activity, String filePath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        ImagePicker.getInstance().takePhoto(activity, filePath, params, listener);
    }

    public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener listener) {
        ImagePicker.getInstance().pickImage(activity, listener);
    }

    public void pickImageFromCrop(Activity activity, String inputPath, String outputPath, SsjjHaiWaiListener listener) {
        // The crop overload without params passes null params to cropImage.
        ImagePicker.getInstance().cropImage(activity, inputPath, outputPath, null, listener);
    }

    public void pickImageFromCrop(Activity activity, String inputPath, String outputPath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        ImagePicker.getInstance().cropImage(activity, inputPath, outputPath, params, listener);
    }

    public void uploadHeadImage(String imagePath, String paramName, SsjjHaiWaiParams params, boolean isResize, SsjjHaiWaiListener listener) {
        // The isResize flag is forwarded as given; uploadResizedImage decides what resizing means.
        ImagePicker.getInstance().uploadResizedImage(imagePath, paramName, params, isResize, listener);
    }

    public void uploadHeadImage(String imageUrl, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        ImagePicker.getInstance().uploadImage(imageUrl, params, listener);
    }

    public void getHeadImage(Activity activity, String imagePath, SsjjHaiWaiListener listener) {
        ImagePicker.getInstance().downloadImage(activity, imagePath, listener);
    }

    public void showLikeDialog(Activity activity, SsjjHaiWaiParams params, String picUrl, String title, SsjjHaiWaiListener listener) {
        Ut.logBaseI(TAG, "点赞弹窗");
        // The constant 0 selects the like dialog in ShareDialogManager.showDialog, and 1 selects
        // the share dialog. These constants and the log text are the only differences between
        // showLikeDialog and showShareDialog.
        ShareDialogManager.showDialog(activity, params, 0, picUrl, title, listener);
    }

    public void showShareDialog(Activity activity, SsjjHaiWaiParams params, String picUrl, String title, SsjjHaiWaiListener listener) {
        Ut.logBaseI(TAG, "分享弹窗");
        ShareDialogManager.showDialog(activity, params, 1, picUrl, title, listener);
    }

    public void shareToFB(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        ShareDialogManager.shareFacebook(activity, params, listener);
    }

    public void shareToVK(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        ShareDialogManager.shareVk(activity, params, listener);
    }

    /**
     * 加入VK 圈子
     */
    public void joinVKGroup(final Activity activity, final Integer groupId, final String groupKey, final SsjjHaiWaiListener listener) {
        // Without a listener the join is not attempted at all, because the result would have
        // nowhere to go.
        if (listener == null) {
            Ut.logBaseE(TAG, "no callback, join vk group failed");
            return;
        }

        VkEntry.getInstance().joinGroup(activity, groupId, groupKey, new PayListener() {
            @Override
            public void onCallback(int resultCode, String resultMsg, ThirdSdkResult params) {
                // Any VK result code other than 0 becomes 1 with a fixed message. The VK message
                // and result object are dropped, and the listener always receives null params.
                if (resultCode == 0) {
                    Ut.logBaseI(TAG, "join vk group successful");

                    listener.onCallback(0, "join vk group successful", null);
                } else {
                    Ut.logBaseE(TAG, "join vk group failed...");

                    listener.onCallback(1, "join vk group failed", null);

                }
            }
        });
    }

    /**
     * FB like 接口
     *
     * @param activity               当前activity
     * @param facebookShareUrl       分享的url
     * @param facebookShareImagePath 分享url对应的图片
     */
    public void fbLike(final Activity activity, final String facebookShareUrl, final String facebookShareImagePath) {
        // No listener is taken, so the outcome of the Facebook like is not reported to the caller.
        ShareDialogManager.likeFacebook(activity, facebookShareUrl, facebookShareImagePath);
    }

    public void initCustomerService(Context context) {
        // Customer service is always initialised with the SELF entrance type.
        CustomerService.init(context, CustomerService.EntranceType.SELF);
    }

    /**
     * 解析部分客服数据
     */
    public void parseCustomerServiceTypeData(Context context, JSONObject data) {
        CustomerService.initConfig(context, data);
    }

    /**
     * This method is static, unlike its neighbours, so it can be called without an adapter
     * instance.
     */
    public static void updateCustomerServiceLanguage(String language) {
        CustomerService.updateLanguage(language);
    }

    /**
     * 打开客服
     */
    public void openCustomerServices(Context context, String serverId, String roleId, String roleName) {
        // This overload passes an empty string as the source, so callers that don't name a source
        // all share that value.
        CustomerService.open(context, serverId, roleId, roleName, "");
    }

    public void openCustomerServices(Context context, String serverId, String roleId, String roleName, String source) {
        CustomerService.open(context, serverId, roleId, roleName, source);
    }

    public void setCustomerServicesStateCallback(SsjjHaiWaiListener listener) {
        CustomerService.setListener(listener);
    }

    /**
     * 处理客服回调
     */
    public void doCustomerServiceCallback(Map<String, String> params) {
        CustomerService.applyParams(params);
    }

    public void openBBS(Context context, String url, String title) {
        // A null context ends the call silently. An empty URL shows a toast through
        // Ut.showLogToast and then returns without opening anything.
        if (context == null) {
            return;
        }

        if (Ut.isStringEmpty(url)) {
            Ut.showLogToast(context, "传入的url为空，请检查传入参数...");
            return;
        }

        // The URL is passed through buildUrl on the common request info from AppInfo. The rebuilt
        // URL is the one that is logged and opened, not the raw argument.
        url = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true).buildUrl(url);

        Ut.logBaseI(TAG, "bbs Url:" + url);

        // A null title is replaced with an empty string before the web view activity is opened.
        WelvarenWebViewActivity.openUrl(context, url, title == null ? "" : title);
    }

    public void openSdkWebview(Context context, String url, String title) {
        // This overload delegates with a null listener.
        openSdkWebview(context, url, title, null);
    }

    public void openSdkWebview(final Context context, final String url, final String title, SsjjHaiWaiListener listener) {
        if (context == null) {
            return;
        }

        // Unlike openBBS, this method does not check the URL for emptiness or rebuild it. Only a
        // null title is normalised to an empty string, and the fixed empty string and true are
        // passed as they stand.
        WelvarenWebViewActivity.openWebView(context, url, title == null ? "" : title, "", true, listener);
    }

    public void openSdkWebview(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        if (context == null) {
            return;
        }

        // The params overload leaves URL and title handling to openWithParams; only a null context
        // is filtered out here.
        WelvarenWebViewActivity.openWithParams(context, params, listener);
    }

    public void getHFGameInfo(Context context, SsjjHaiWaiListener listener) {
        HFGameManager.requestHFGameInfo(context, listener);
    }

    public void showHFGame(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        HFGameManager.openHFGame(context, params, listener);
    }

    public void showRewardedVideoAd(final String placementId, final String customParams, final SsjjHaiWaiListener listener) {
        // IronsourceEntry takes a different listener type, so the listener is wrapped in the same
        // way as for Firebase data.
        IronsourceEntry.getInstance().showRewardedVideoAd(placementId, customParams, ListenerAdapter.wrapListener(listener));
    }

    /**
     * 激励视频广告是否可用
     *
     * @return true:可播放，false：不可播放
     */
    public boolean isRewardedVideoAdAvailable() {
        // The availability flag is returned directly, with no caching or extra checks.
        return IronsourceEntry.getInstance().isRewardedVideoAvailable();
    }

    public void reportError(int code, String errorMsg) {
        // Three reportError overloads map directly onto ReportManager.report. They add, in turn,
        // the request info and then a type value ahead of the code.
        ReportManager.getInstance().report(code, errorMsg);
    }

    public void reportError(int code, String errorMsg, HttpRequest requestInfo) {
        ReportManager.getInstance().report(code, errorMsg, requestInfo);
    }

    public void reportError(int type, int code, String errorMsg, HttpRequest requestInfo) {
        ReportManager.getInstance().report(type, code, errorMsg, requestInfo);
    }

    /**
     * This method is static and returns whatever LanguageUtils.getTranslations gives, typed only
     * as Object.
     */
    public static Object postLanguage() {
        return LanguageUtils.getTranslations();
    }

    public boolean invoke(Context context, String key, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // The boolean comes straight from InvokeManager; what each key does is decided there.
        return InvokeManager.invoke(context, key, params, listener);
    }

    /**
     * Activity results are forwarded only to ImagePicker; no other manager used by this class
     * receives them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void getPurchaseCurrencyCode(final Context context, final String productId, final SsjjHaiWaiListener listener) {
        // With no listener, the method logs and returns without querying Google.
        if (listener == null) {
            Ut.logBaseE("回调为空");
            return;
        }

        // Bad input does not fail the call. A null context or an empty productId is answered with
        // code 0 and the region's default currency.
        if (context == null || Ut.isStringEmpty(productId)) {
            Ut.logBaseE("获取Google币失败，传入参数错误，使用默认币种");
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.add("price_currency_code", getDefaultCurrencyCodeByRegion());
            listener.onCallback(0, "传入参数错误，使用默认币种", params);
            return;
        }

        // Every branch in this callback answers with code 0 and a price_currency_code. Failures
        // can be told apart only by the message text.
        GoogleEntry.getInstance().checkPurchaseInfo(context, productId, new PayListener() {
            @Override
            public void onCallback(int resultCode, String resultMsg, ThirdSdkResult params) {
                SsjjHaiWaiParams result = new SsjjHaiWaiParams();
                if (resultCode == 0) {
                    // The first source tried is a PayRequest object stored under productId. It is
                    // used only when its currency code is non-empty; otherwise the string result
                    // is tried next.
                    Object obj = params.getResultObject(productId);

                    if (obj instanceof PayRequest) {
                        PayRequest payRequest = (PayRequest) obj;

                        if (!Ut.isStringEmpty(payRequest.getPriceCurrencyCode())) {
                            result.add("price_currency_code", payRequest.getPriceCurrencyCode());
                            listener.onCallback(0, "获取币种成功", result);
                            return;
                        }
                    }

                    // The fallback source is the string stored under productId, parsed as JSON.
                    // For example, {"price_currency_code":"EUR"} yields EUR, while a missing key
                    // yields the empty default, which falls through to the region currency.
                    String resultValue = params.getResultString(productId);

                    if (!Ut.isStringEmpty(resultValue)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultValue);
                            String keyParam = "price_currency_code";
                            String defValue = "";
                            String priceCurrencyCode = Ut.getJsonString(jsonObject, keyParam, defValue);
                            Ut.logBaseI("获取Google币种成功:" + priceCurrencyCode);
                            if (!Ut.isStringEmpty(priceCurrencyCode)) {
                                // 币种
                                result.add("price_currency_code", priceCurrencyCode);
                                listener.onCallback(0, "获取币种成功", result);
                                return;
                            }
                        } catch (Exception exception) {
                            // A JSON parse failure is only logged; control then continues to the
                            // region default below.
                            Ut.logBaseException(exception);
                        }

                        // This point is reached when the JSON lacked a non-empty code or could not
                        // be parsed.
                        result.add("price_currency_code", getDefaultCurrencyCodeByRegion());
                        Ut.logBaseI("解析google返回值失败，使用默认币种");
                        listener.onCallback(0, "解析google返回值失败，使用默认币种", result);
                    } else {
                        // An empty string result means Google answered with success but had no
                        // data for this productId.
                        Ut.logBaseI("获取Google币种失败1，使用默认币种");
                        // 币种
                        result.add("price_currency_code", getDefaultCurrencyCodeByRegion());
                        listener.onCallback(0, "获取Google币种失败，使用默认币种", result);
                    }
                } else {
                    // A non-zero Google result code is still reported to the caller as 0, with the
                    // region default currency.
                    Ut.logBaseI("获取Google币种失败2，使用默认币种");
                    // 币种
                    result.add("price_currency_code", getDefaultCurrencyCodeByRegion());
                    listener.onCallback(0, "获取Google币种失败，使用默认币种", result);
                }
            }
        });
    }

    /**
     * @return 根据地区获取默认的币种
     */
    private String getDefaultCurrencyCodeByRegion() {
        // The checks run in a fixed order, so if more than one region matches, the earlier one
        // wins: global, then Korean, Japan and HK. For example, a Korean area that is not global
        // yields KRW, and an area matching none of them yields USD.
        String priceCurrencyCode = "";

        if (Region.isGlobalArea()) {
            priceCurrencyCode = "USD";
        } else if (Region.isKoreanArea()) {
            priceCurrencyCode = "KRW";
        } else if (Region.isJapanArea()) {
            priceCurrencyCode = "JPY";
        } else if (Region.isHKArea()) {
            priceCurrencyCode = "TWD";
        } else {
            priceCurrencyCode = "USD";
        }

        return priceCurrencyCode;
    }
}
