/*
 * Adapts the shared login adapter for this platform. It picks the loading spinner by region and
 * builds the POST requests for account login and registration on top of the common request info.
 * It also opens the forgot-password flow at its first step.
 */
package com.welvaren.plugin.base.login;

import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.view.forgetpwd.LoginClickDispatcher;
import com.welvaren.base.plugin.base.login.view.forgetpwd.LoginTypeContainer;
import com.welvaren.plugin.base.login.platform.PlatformManager;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * 平台登录
 */
public class PlatLoginAdapter extends BaseLoginAdapterImpl {

    private static final String TAG = "PlatLoginAdapter";

    @Override
    protected void updateViewLoadingDrawable() {
        // Domestic types (4399, WattGames) get the first image and every other type gets the _blue
        // one.
        mViewLoading.setLoadingDrawable(PlatformManager.getPlatformDrawable("base_login_loading_circle.png", "base_login_loading_circle_blue.png"));
    }

    @Override
    protected HttpRequest createAccountLoginParams(String userName, String pwd) {
        // The common params and query params from AppInfo are merged in first. redirect_uri goes
        // in the query string, while _a=login, the user name and the password go in the body
        // params.
        RequestParams requestParams = mAppInfo.getCommonHttpRequestInfo("", false, false);
        return new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
                .url(NetUrlConfig.sAccountLoginUrl)
                .queryParam("redirect_uri", SiteConfig.sRedireceSite)
                .params(requestParams.getParams())
                .queryParams(requestParams.getQueryParams())
                .param("_a", "login")
                .param("user_name", userName)
                .param("user_pwd", pwd)
                .build();
    }

    @Override
    protected HttpRequest createAccountRegisterParams(int type, String userName, String password, String rePassword, String securityCode, String newPassword) {
        RequestParams requestParams = mAppInfo.getCommonHttpRequestInfo("", false, false);
        // Unlike the login request, this one is built with encrypt(true); it sends action reg with
        // the same name and password fields as login.
        HttpRequest request = new HttpRequest.HttpRequestBuilder().method(HttpRequest.HttpMethod.POST)
                .url(NetUrlConfig.sAccountRegisterUrl).encrypt(true)
                .queryParam("redirect_uri", SiteConfig.sRedireceSite)
                .params(requestParams.getParams())
                .queryParams(requestParams.getQueryParams())
                .param("_a", "reg")
                .param("user_name", userName)
                .param("user_pwd", password)
                .build();
        if (type == 6) {
            request.getParams().put("tmp_user_name", newPassword);
        }

        return request;
    }

    @Override
    public void showForgotPwdView() {
        // The container and its dispatcher are created once and reused on later opens, so the view
        // listener is attached only once.
        if (mViewforgotPwd == null){
            mViewforgotPwd = new LoginTypeContainer(mContext);
            mForgetPwdPresenter = new LoginClickDispatcher(mContext, mViewforgotPwd);
            mViewforgotPwd.setViewListener(mViewListener);
        }
        // Type 7 is the first forgot-password step. Setting it on every open restarts the flow
        // there, and ForgetPwdView's back button leaves the flow only from type 7.
        mViewforgotPwd.setType(7);
        showNextViewAnim(mViewforgotPwd.getTypeView());
    }
}
