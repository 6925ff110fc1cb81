package com.welvaren.base.plugin.base.extension.customerservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.utils.dialog.CommonDialogs;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.aihelp.AIHelpEntry;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.request.RequestParams;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.common.CommonUtil;
import com.welvaren.utils.common.url.UrlEncoder;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerService {
    private static ServiceConfig config;
    private static volatile int unreadCount;
    private static SsjjHaiWaiListener listener;
    private static EntranceType entrance;
    private static Dialog dialog;

    public static void init(Context context, EntranceType type) {
        if (context == null) {
            return;
        }
        //转换语言到第三方支持的语言
        final String thirdLan = LanguageManager.transSdkLanguageToInternational(LanguageManager.getCurrentLanguage());
        Ut.logBaseI("CustomerServiceCenter", "客服使用语言：" + thirdLan);
        AIHelpEntry.getInstance().initAIHelpByLanguage(context, thirdLan);
        uploadUserInfo(context, null);
        entrance = type;
    }

    public static void initConfig(Context context, JSONObject jsonArgs) {
        Ut.logBaseI("CustomerServiceCenter", "初始化客服参数:" + jsonArgs);
        getConfig().parseOpenCustomerService(jsonArgs);
    }

    public static void requestServiceInfo() {
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .url(NetUrlConfig.sCustomerServiceInfo)
                .params(params.getParams())
                .queryParams(params.getQueryParams())
                .build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null) {
                    String content = response.getContent();
                    Ut.logBaseI("CustomerServiceCenter", "请求客服信息成功:" + content);
                    ResponseParser.parseNestedObject(content, new ResponseParser.ResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            JSONObject jsonData = (JSONObject) data;
                            handleServiceInfo(jsonData);
                        }

                        public void handleServiceInfo(JSONObject jsonData) {
                            getConfig().parseServiceInfo(jsonData);
                        }

                        @Override
                        public void onFailed(String msg, JSONObject data) {
                            Ut.logBaseE("CustomerServiceCenter", "请求客服信息失败:" + msg);
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseException("CustomerServiceCenter", e);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpError e) {
                Ut.logBaseI("CustomerServiceCenter", "请求客服信息失败:" + (e != null ? e.getLocalizedMessage() : ""));
            }
        });
        registerUnreadCallback();
    }

    public static void open(Context context, String serverId, String roleId, String extra, String roleInfo) {
        openCustomerService(context, roleId, serverId, extra, roleInfo);
    }

    /**
     * 显示未读消息提示
     *
     * @param showRedTip true-显示，false-隐藏
     */
    public static void notifyAssistantRedTip(boolean showRedTip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowRedTip", showRedTip);
        SdkManager.getInstance().notifyChanged("assistant", "updateAssistantIcon", bundle);
    }

    private static void showEmailDialog(final Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = CommonDialogs.showDialogOfType(
                CommonDialogs.DialogType.TYPE_ONE,
                (Activity) context,
                LanguageUtils.translate("提示"),
                LanguageUtils.translate("請聯繫客服，郵箱:") + "\n" + config.openLink,
                LanguageUtils.translate("複製"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Ut.copyToClipboard(context, config.openLink);
                        Ut.toastCenterRoundRectMsg(context, LanguageUtils.translate("已經複製到剪貼板"));
                    }
                },
                LanguageUtils.translate("確認"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.show();
    }

    public static void updateLanguage(String language) {
        final String thirdLan = LanguageManager.transSdkLanguageToInternational(language);
        AIHelpEntry.getInstance().updateAiHelpLanguage(thirdLan);
    }

    public static void uploadUserInfo(Context context, final AccountInfo accountInfo) {
        GoogleEntry.getInstance().getFirebaseData(new PayListener() {
            @Override
            public void onCallback(int code, String msg, ThirdSdkResult result) {
                String firToken = result.getString("firebaseToken");
                Ut.logBaseI("CustomerServiceCenter", "customer Service token:" + firToken);
                if (accountInfo != null) {
                    JSONObject info = buildUploadInfo(context, accountInfo.lastLoginTime, getConfig().purchaseTime);
                    Ut.logBaseI("CustomerServiceCenter", "customer Service,uid" + accountInfo.uid + ",service:" + firToken);
                    AIHelpEntry.getInstance().updateAIHelpSDKInfo(accountInfo.uid, accountInfo.userName, getConfig().vipLevel, firToken, AppInfo.getInstance().getServerId(), info);
                } else {
                    JSONObject info = buildUploadInfo(context, "", getConfig().purchaseTime);
                    AIHelpEntry.getInstance().updateAIHelpSDKInfo("", "", getConfig().vipLevel, firToken, AppInfo.getInstance().getServerId(), info);
                }
            }
        });
    }

    /**
     * 注册未读消息回调
     */
    public static void registerUnreadCallback() {
        AIHelpEntry.getInstance().setUnReadMessageCountCallback(new AIHelpEntry.UnreadCountCallback() {
            @Override
            public void onUnreadCountChanged(int count) {
                unreadCount = count;
                if (unreadCount > 0) {
                    // 显示未读提示
                    notifyAssistantRedTip(true);
                    saveUnreadCount(AppInfo.getInstance().getContext(), unreadCount);
                } else {
                    saveUnreadCount(AppInfo.getInstance().getContext(), 0);
                    //隐藏未读提示
                    notifyAssistantRedTip(false);
                }
                SsjjHaiWaiParams haiWaiParams = new SsjjHaiWaiParams();
                haiWaiParams.add("unreadMessageCount", "" + unreadCount);
                if (listener != null) {
                    listener.onCallback(0, "", haiWaiParams);
                }
            }
        });
    }

    public static void setListener(SsjjHaiWaiListener listener) {
        CustomerService.listener = listener;
    }

    public static synchronized void applyParams(Map<String, String> params) {
    }

    public static String getVipLevel() {
        return getConfig().getVipLevel();
    }

    private static void openCustomerService(Context context, String roleId, String serverId, String extra, String roleInfo) {
        if (config == null) {
            config = getConfig();
        }
        if (config.entrance == EntranceType.EXTERNAL) {
            Ut.logBaseI("CustomerServiceCenter", "使用外部客服");
            AIHelpEntry.getInstance().showAIHelpCustomer(getConfig().serviceType, "", extra);
        } else if (config.entrance == EntranceType.EMAIL) {
            Ut.logBaseI("CustomerServiceCenter", "使用邮箱客服");
            showEmailDialog(context);
        } else {
            Ut.logBaseI("CustomerServiceCenter", "使用内部客服");
            openInternalService(context, roleId, serverId, roleInfo);
        }
    }

    //优先用Facebook应用打开主页，失败时用浏览器打开
    private static void openFacebookPage(Context context, String url) {
        String id;
        try {
            url = url.replaceAll("/$", "");
            id = url.substring(url.lastIndexOf('/') + 1);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + id)));
        } catch (Exception e) {
            Ut.openBrowser(context, url);
        }
    }

    private static void openInternalService(Context context, String roleId, String serverId, String roleInfo) {
        if (context == null) {
            return;
        }
        String url;
        if (config == null || Ut.isStringEmpty(config.openLink)) {
            url = NetUrlConfig.sCustomServiceUrl;
        } else {
            url = getConfig().getOpenLink();
        }
        if (url.contains("www.facebook.com")) {
            Ut.logBaseI("CustomerServiceCenter", "open facebook customer service");
            openFacebookPage(context, url);
        } else if (url.contains("twitter")) {
            Ut.logBaseI("CustomerServiceCenter", "open twitter customer service");
            openTwitter(context, url);
        } else {
            Ut.logBaseI("CustomerServiceCenter", "open internal customer service");
            openWebCustomerService(context, url, roleId, serverId, roleInfo);
        }
    }

    private static void openTwitter(Context context, String openLink) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openLink));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setPackage("com.twitter.android");
            context.startActivity(intent);
        } catch (Exception e) {
            Ut.openBrowser(context, openLink);
        }
    }

    /**
     * 打开网页客服，链接附加通用请求参数、角色id、服务器id和角色信息
     */
    private static void openWebCustomerService(Context context, String openLink, String roleId, String serverId, String roleInfo) {
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
        Map<String, String> query = params.getQueryParams();
        if (!Ut.isStringEmpty(roleId)) {
            query.put("role_id", roleId);
        }
        if (!Ut.isStringEmpty(serverId)) {
            query.put("server_id", serverId);
            query.put("serverId", serverId);
        }
        if (!Ut.isStringEmpty(roleInfo)) {
            try {
                JSONObject infoObject = new JSONObject(roleInfo);
                Iterator<String> keys = infoObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = Ut.getJsonString(infoObject, key, "");
                    if (!Ut.isStringEmpty(key)) {
                        query.put(key, value);
                    }
                }
            } catch (Exception e) {
            }
        }
        String url = "";
        if (openLink.contains("?")) {
            url = openLink + "&" + UrlEncoder.encodeParams(query);
        } else {
            url = openLink + "?" + UrlEncoder.encodeParams(query);
        }
        WelvarenWebViewActivity.openWebView(context, url, LanguageUtils.translate("客服"), null, false, null);
    }


    private static ServiceConfig getConfig() {
        if (config == null) {
            config = new ServiceConfig();
        }
        return config;
    }

    private static JSONObject buildUploadInfo(Context context, String loginTime, String purchaseTime) {
        JSONObject object = new JSONObject();
        try {
            String lastTimeString = getLastLoginTime(context, loginTime);
            String purchaseTimeString = Ut.getTimeString(purchaseTime);
            object.put("gameId", AppInfo.getInstance().getClientId());
            object.put("recentLoginTime", lastTimeString);
            object.put("serverId", AppInfo.getInstance().getServerId());
            object.put("roleId", AppInfo.getInstance().getRoleId());
            object.put("recentPurchaseTime", purchaseTimeString);
            Ut.logBaseI("CustomerServiceCenter", "上传客服信息：" + object.toString());
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        return object;
    }

    private static String getLastLoginTime(Context context, String loginTime) {
        String lastTimeString;
        if (!Ut.isStringEmpty(loginTime)) {
            String timeString = Ut.getTimeString(loginTime);
            if (CommonUtil.isBlank(timeString)) {
                lastTimeString = Ut.getStringParam(context, "sp_file_name_customer_service",
                        "sp_key_customer_service_last_login_time", "");
            } else {
                lastTimeString =  timeString;
            }
        } else {
            lastTimeString = Ut.getStringParam(context, "sp_file_name_customer_service",
                    "sp_key_customer_service_last_login_time", "");
        }
        return lastTimeString;
    }

    private static void saveUnreadCount(Context context, int unreadCount) {
        if (context == null) {
            return;
        }
        Ut.setIntParam(context, "sp_file_name_customer_service",
                "sp_key_customer_service_unread_count", unreadCount);
    }

    private static class ServiceConfig {
        private EntranceType entrance;
        private String openLink;
        private String vipLevel;
        private String serviceType;
        private String purchaseTime;

        public ServiceConfig() {
            entrance = CustomerService.entrance;
            openLink = "";
            vipLevel = "0";
            serviceType = "1";
        }

        public void parseOpenCustomerService(JSONObject rootJson) {
            JSONObject jsonObject = null;
            if (rootJson != null) {
                try {
                    jsonObject = rootJson.getJSONObject("open_customer_service");
                    entrance = EntranceType.fromString(jsonObject.getString("entrance"));
                    openLink = jsonObject.getString("open_link");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public void parseServiceInfo(JSONObject jsonData) {
            if (jsonData != null) {
                vipLevel = Ut.getJsonString(jsonData, "vip", "0");
                serviceType = Ut.getJsonString(jsonData, "service_type", "1");
                purchaseTime = Ut.getJsonString(jsonData, "purchase_time", "");
            }
        }

        public String getOpenLink() {
            return openLink;
        }

        public String getVipLevel() {
            return vipLevel;
        }
    }

    public enum EntranceType {
        EXTERNAL("external"),
        SELF("self-employed"),
        EMAIL("email");

        private final String label;

        EntranceType(String label) {
            this.label = label;
        }

        public static EntranceType fromString(String text) {
            if(EXTERNAL.label.equals(text)){
                return EXTERNAL;
            }else if(EMAIL.label.equals(text)){
                return EMAIL;
            }else {
                return SELF;
            }
        }

    }

}
