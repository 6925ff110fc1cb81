/*
 * Routes clicks to one handler chosen at construction. That handler is the first forget-password
 * presenter class that loads, built with its (Context, LoginTypeContainer) constructor, or
 * DefaultLoginClickHandler if none loads or construction fails.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.LoginViewClasses;
import com.welvaren.base.plugin.base.login.view.base.LoginViewBase;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.List;

/**
 * 登录点击处理器：负责插件点击事件的协调
 */
public class LoginClickDispatcher {

    /**
     * Never null, as createHandler always returns an instance.
     */
    private final LoginViewBase<LoginTypeContainer> handler;

    public LoginClickDispatcher(Context context, LoginTypeContainer container) {
        this.handler = createHandler(context, container);
    }

    public void dispatch(int view, int type, boolean isAdd, SsjjHaiWaiParams params) {
        if (handler != null) {
            // Handlers always receive a params object; a null argument becomes a new empty
            // SsjjHaiWaiParams.
            SsjjHaiWaiParams safeParams = params == null ? new SsjjHaiWaiParams() : params;
            handler.onClick(view, type, isAdd, safeParams);
        }
    }

    private List<String> candidateClasses() {
        return LoginViewClasses.forgetPwdPresenterClasses;
    }

    private LoginViewBase<LoginTypeContainer> createHandler(Context context, LoginTypeContainer container) {
        Class<?> clazz = findHandlerClass();
        if (clazz != null) {
            try {
                // Only the first loadable class is tried; if its public constructor is missing or
                // throws, later candidates are skipped and the default handler is used.
                return (LoginViewBase<LoginTypeContainer>) clazz
                        .getConstructor(Context.class, LoginTypeContainer.class)
                        .newInstance(context, container);
            } catch (Exception e) {
                // Ignore, fallback to default
            }
        }
        return new DefaultLoginClickHandler(context, container);
    }

    private Class<?> findHandlerClass() {
        for (String className : candidateClasses()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }
}
