/*
 * Turns clicks on the main login view into account actions. onClick ignores events meant for other
 * views, then routes on the click type: password login or registration (with field values read
 * from the params bag), third-party sign-in, account deletion, agreement web pages, or navigation
 * calls on the shared BaseLoginAdapterImpl singleton. Each sign-in path first writes its
 * login-type code into a static field of that adapter, so its later handling can tell which route
 * started the request. Logo taps accumulate in clickCount until a reset click, and every fifth tap
 * shows an app and device summary.
 */
package com.welvaren.base.plugin.base.login.view.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.account.AccountStore;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.login.captcha.CaptchaVerifier;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.view.base.LoginViewBase;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.base.plugin.base.utils.PayWebDialog;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;

/**
 * 主登陆页面按钮点击事件、输入输出数据的具体实现，可以通过自定义其子类来替换实现
 *
 */
class LoginClickHandler extends LoginViewBase<MainLoginView> {

    /**
     * Counts logo taps since construction or the last logoReset click; handleLogoClick reads it
     * modulo 5.
     */
    int clickCount = 0; //点击logo
    /**
     * Taken once from the AppInfo singleton; used for the debug summary and for building the
     * agreement and privacy URLs.
     */
    private AppInfo appInfo;

    public LoginClickHandler(Context context, MainLoginView loginView) {
        super(context, loginView);
        appInfo = AppInfo.getInstance();
    }

    /**
     * Dispatches one click. For login and deleteUser, a null params bag makes the call a no-op;
     * the close branch expects a params bag.
     */
    @Override
    public void onClick(int viewType, int type, boolean btn, SsjjHaiWaiParams res) {
        if (viewType != LoginTypes.mainView()) {
            return;
        }
        if (type == LoginTypes.logoClick()) {
            handleLogoClick();
        } else if (type == LoginTypes.logoReset()) {
            resetClickCount();
        } else if (type == LoginTypes.login()) {
            if (res == null) {
                return;
            }
            // Precondition: the params carry an Integer under loginType, because the cast unboxes
            // it directly.
            int loginType = (Integer) res.getObj("loginType");
            // login
            String userName = res.getStringParam("userName");
            String userPassword = res.getStringParam("userPassword");
            // register
            String confirmPassword = res.getStringParam("userConfirmPassword");
            String verifyCode = res.getStringParam("verifyCode");

            // 1、3 为登录，其余为注册
            if (loginType != 1 && loginType != 3) {
                // For example, loginType 2 registers using the confirm password and the code,
                // while 3 logs in a saved email account by name alone.
                registerAccount(loginType, userName, userPassword, confirmPassword, verifyCode);
            }else{
                accountLogin2(loginType, userName, userPassword);
            }

        } else if (type == LoginTypes.back()) {
            showBack2();//返回
        } else if (type == LoginTypes.close()) {
            // LoginViewDelegate.dispatchClick always stores this entry, possibly as null, and
            // dismissDialog accepts null.
            dismissDialog((WelvarenDialogListener) res.getObj("listener"));
        } else if (type == LoginTypes.deleteUser()) {
            if (res == null) {
                return;
            }
            // Only an AccountInfo value is acted on; any other object, or a missing entry, is
            // ignored.
            Object obj = res.getObj("deleteUser");
            if (obj instanceof AccountInfo) {
                deleteUser((AccountInfo) obj);
            }
        } else if (type == LoginTypes.googleLogin()) {
            loginWithGoogle();
        }else if(type == LoginTypes.facebookLogin()){
            loginWithFacebook();
        }else if(type == LoginTypes.iosLogin()){
            showIosLogin();
        }else if(type == LoginTypes.vkLogin()){
            loginWithVk();
        }else if(type == LoginTypes.twitterLogin()){
            showTwitterLogin();
        }else if(type == LoginTypes.huaweiLogin()){
            loginWithHuawei();
        }else if (type == LoginTypes.tempLogin()) {
            tempLogin2();
        } else if (type == LoginTypes.userAgreement()) {
            openUserAgreement();
        } else if (type == LoginTypes.privacyPolicy()) {
            openPrivacyPolicy();
        } else if (type == LoginTypes.forgotPwd()) {
            // The adapter shows the forgotten-password flow; this handler does no input work for
            // it.
            showForgotPwd();
        } else if (type == LoginTypes.register()) {
            showRegister(context);
        }
    }

    /**
     * Opens a fixed registration page in a web dialog with a translated title. Unlike the
     * agreement pages, this URL is not passed through buildUrl.
     */
    public void showRegister(Context ct) {
        String url = "https://account.example/register";
        PayWebDialog webDialog = new PayWebDialog(ct, url, null);
        webDialog.showWithTitle(LanguageUtils.translate("註冊"));
    }

    private void accountLogin2(int loginType, String userName, String userPassword) {
        // Set before either branch, so the adapter sees the route even when type 3 finds no saved
        // account.
        BaseLoginAdapterImpl.sSsjjLoginType = loginType;
        // Type 3 ignores the typed password and auto-logs in the saved email account whose name
        // matches. When no account matches, the user is asked to log in again and the password
        // field is cleared through the container.
        if (loginType == 3) {
            AccountInfo curAccount = AccountStore.findAccount(BaseLoginAdapterImpl.getInstance().getEmailUserList(), userName);

            if (curAccount == null) {
                Ut.toastMsg(context, LanguageUtils.translate("請重新登入"));
                container.clearPassword();
            } else {
                BaseLoginAdapterImpl.getInstance().autoLogin(context, curAccount, false);
            }
        } else {
            BaseLoginAdapterImpl.getInstance().accountLogin(userName, userPassword);
        }
    }

    /**
     * Registers in one of three ways. A typed verification code goes straight to accountRegister
     * with empty captcha fields. Otherwise, if the init config enables verification, the captcha's
     * message and content are forwarded on success. With verification off, registration goes ahead
     * with no captcha data.
     */
    private void registerAccount(final int loginType, final String userName, final String password, final String confirmPassword, final String verifyCode) {

        BaseLoginAdapterImpl.sSsjjLoginType = loginType;
        if(!Ut.isStringEmpty(verifyCode)) {//注册带有验证码
            BaseLoginAdapterImpl.getInstance().accountRegister(loginType, userName, password, confirmPassword, verifyCode, "", "");
            return;
        }

        boolean needVerify = InitConfigManager.getInstance().isVerifyEnabled();//是否验证
        if(needVerify) {
            // Load errors, failures and cancels are only logged, so no registration request is
            // sent in those cases; onNoVerify registers without captcha data.
            CaptchaVerifier.getInstance().verify(context, userName, "1", new CaptchaVerifier.CaptchaListener() {
                @Override
                public void onLoadErr(String s) {
                    Ut.logBaseI("onLoadErr:" + s);
                }

                @Override
                public void onVerifySuc(String resultCode, String requestCode, String message, String content, String alias, String crAlias) {
                    BaseLoginAdapterImpl.getInstance().accountRegister(loginType, userName, password, confirmPassword, verifyCode, message, content);
                }

                @Override
                public void onVerifyFail(String errCode, String message, String json) {
                    Ut.logBaseI("onVerifyFail:" + errCode + ",json:" + json);
                }

                @Override
                public void onVerifyCancel(String s) {
                    Ut.logBaseI("onVerifyCancel:" + s);
                }

                @Override
                public void onNoVerify(String error) {
                    Ut.logBaseI("onNoVerify");
                    BaseLoginAdapterImpl.getInstance().accountRegister(loginType, userName, password, confirmPassword, verifyCode, "", "");
                }
            });
        }else{
            BaseLoginAdapterImpl.getInstance().accountRegister(loginType, userName, password, confirmPassword, verifyCode, "", "");
        }
    }


    private void loginWithFacebook() {
        // The route code is set before the SDK call so that it is already in place when the
        // callback signs in.
        BaseLoginAdapterImpl.sFBLoginType = 10;
        // The context must be an Activity here, as it must for the Google, VK and Huawei logins.
        FacebookEntry.getInstance().login((Activity) context, new PayListener() {
            @Override
            public void onCallback(int code, String msg, ThirdSdkResult result) {
                // Code 0 with a non-empty token signs in with the server, code 1 shows the SDK
                // message, and any other code is dropped without notice.
                if (code == 0) {
                    if(result != null) {
                        String fbToken = result.getString("facebookLoginToken");
                        if(!Ut.isStringEmpty(fbToken)) BaseLoginAdapterImpl.getInstance().fbLogin(fbToken); //登录ssjjsy服务器
                    }
                } else if (code == 1) {
                    Ut.toastMsg(LoginClickHandler.this.context, msg);
                }
            }
        });
    }

    private void loginWithGoogle() {
        BaseLoginAdapterImpl.sGLoginType = 9;
        // No callback is passed, so this method does not handle the Google result itself.
        GoogleEntry.getInstance().login((Activity) context);
    }

    private void showIosLogin(){
        // Passes type code 12 to the adapter, which shows its own login view.
        BaseLoginAdapterImpl.getInstance().showIosLoginView(context, 12);
    }

    private void loginWithVk(){
        BaseLoginAdapterImpl.sVKLoginType = 11;
        VkEntry.getInstance().login((Activity) context);
    }

    private void showTwitterLogin(){
        BaseLoginAdapterImpl.getInstance().showTwitterLoginView(context, 13);
    }

    private void loginWithHuawei(){
        BaseLoginAdapterImpl.sHuaWeiLoginType = 14;
        HuaWeiEntry.getInstance().login((Activity) context, new PayListener() {
            @Override
            public void onCallback(int code, String msg, ThirdSdkResult result) {
                // Unlike Facebook, any non-zero code shows the SDK message as a toast.
                if (code == 0) {
                    if (result != null && !Ut.isStringEmpty(result.getString("huaWeiToken"))) {
                        String huaWeiToken = result.getString("huaWeiToken");
                        BaseLoginAdapterImpl.getInstance().huaWeiLogin(huaWeiToken);
                    }
                } else {
                    // The outer handler's context is used because the callback runs in an
                    // anonymous listener.
                    Ut.toastMsg(LoginClickHandler.this.context, msg);
                }
            }
        });
    }

    private void tempLogin2() {
        BaseLoginAdapterImpl.getInstance().tempLogin(context);
    }

    // 每点击5次LOGO显示一次调试信息
    private void handleLogoClick() {
        clickCount ++;
        // For example, taps 5, 10 and 15 each show the debug dialog, and taps 1 to 4 do nothing.
        if (clickCount % 5 == 0) {
            showDebugInfo();
        }
    }

    private void resetClickCount() {
        clickCount = 0;
    }

    private void deleteUser(AccountInfo delUser) {
        // Both cached user-list flags are cleared so that the lists are requested again after a
        // deletion.
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);//用户被删除后需要重新请求
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
        AccountStore accountManager = BaseLoginAdapterImpl.getInstance().getUserManager();

        if (delUser != null) {
            accountManager.removeAccount(delUser);
            // If the removed account is also the saved normal-type current account, that saved
            // entry is cleared too. The uids are compared as text, ignoring case; for example, uid
            // 1001 matches a stored "1001".
            AccountInfo curAccount = accountManager.loadAccount(AccountStore.typeNormal);
            if (curAccount != null) {
                String delUserUid = delUser.uid + "";
                if (delUserUid.equalsIgnoreCase(curAccount.uid)) {
                    accountManager.putAccountInfo(null, AccountStore.typeNormal);
                }
            }
        }
    }

    private void showBack2() {
        BaseLoginAdapterImpl.getInstance().showBack();
    }

    private void dismissDialog(WelvarenDialogListener listener) {
        // The adapter dialog is closed before the listener hears the cancel.
        BaseLoginAdapterImpl.getInstance().dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void openUserAgreement() {
        String url;
        // A non-empty local config URL takes priority over the network config URL.
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserAgreementUrl)) {
            url = WelvarenLocalConfig.sUserAgreementUrl;
        } else {
            url = NetUrlConfig.sUserAgreementUrl;
        }
        // The chosen URL is passed through buildUrl on the common request info before it is
        // loaded.
        url = appInfo.getCommonHttpRequestInfo("", false, true).buildUrl(url);
        PayWebDialog webDialog = new PayWebDialog(context, url, null);
        webDialog.showWithTitle(LanguageUtils.translate("用戶協議"));
        // Set after showing, so the back key closes the page.
        webDialog.setCloseOnBackKey(true);
    }

    private void openPrivacyPolicy() {
        String url;
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserPrivacyUrl)) {
            url = WelvarenLocalConfig.sUserPrivacyUrl;
        } else {
            url = NetUrlConfig.sUserPrivacyUrl;
        }
        url = appInfo.getCommonHttpRequestInfo("", false, true).buildUrl(url);
        PayWebDialog webDialog = new PayWebDialog(context, url, null);
        webDialog.showWithTitle(LanguageUtils.translate("隱私協議"));
        webDialog.setCloseOnBackKey(true);
    }

    private void showForgotPwd() {
        BaseLoginAdapterImpl.getInstance().showForgotPwdView();
    }

    // 打印调试信息
    private void showDebugInfo() {
        // Builds the summary by appending one labelled line per field. It then logs the summary
        // with the app name and shows it in a dialog titled with that name.
        if (appInfo != null) {
            String msg = "" + appInfo.getAppName();

            String base = "base: " + Version.getPlatSdkVersion();
            String cid = base + "\n" + "clientId: " + appInfo.getClientId();
            String sid = cid + "\n" + "serverId: " + appInfo.getServerId();
            String chid = sid + "\n" + "channel_id: " + appInfo.getChannelId();
            String did = chid + "\n" + "did: " + appInfo.getDid();
            String regTypes=did + "\n" + "register: " + appInfo.getRegType();
            String av = regTypes + "\n" + "appVersion: " + appInfo.getAppVersion();
            String osv = av + "\n" + "osVersion: " + appInfo.getOsVersion();
            String device = osv + "\n" + "device: " + appInfo.getDevice();
            String screen = device + "\n" + "screen: " + appInfo.getScreenStr();
            Log.i("", msg + "\n" + screen);

            DialogUtils.showMessage(context, msg, screen);
        }
    }

}
