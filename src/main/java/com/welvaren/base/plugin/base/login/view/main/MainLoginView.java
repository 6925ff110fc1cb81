/*
 * Wraps a BaseLoginView behind null-checked calls. The constructor asks the inherited
 * findViewClass for a class and builds it through a Context-only constructor. It falls back to the
 * factory default when no class is returned or construction throws. initView runs once right after
 * creation, and every show, clear, listener and default-user call does nothing while the view is
 * null.
 */
package com.welvaren.base.plugin.base.login.view.main;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.LoginClickListener;
import com.welvaren.base.plugin.base.login.view.LoginViewClasses;
import com.welvaren.base.plugin.base.login.view.base.LoginViewContainer;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.base2.BaseLoginView;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 主登陆页面
 * 主登陆页面分为两块，一块是界面显示及用户输入数据的输出，另一块是对按钮点击事件、输入输出数据的具体实现
 *
 */
public final class MainLoginView extends LoginViewContainer {

    private BaseLoginView loginView;

    public MainLoginView(Context ct) {
        // initView is skipped if creation produced null.
        loginView = createLoginViewInstance(ct);
        if (loginView != null) {
            loginView.initView(ct);
        }
    }

    public BaseLoginView getLoginView() {
        return loginView;
    }

    public void showMainView() {
        if (loginView != null) {
            loginView.showMainLoginView();
        }
    }

    public void showEmailView() {
        if (loginView != null) {
            loginView.showEmailLoginView();
        }
    }

    public void showBindReg() {
        if (loginView != null) {
            loginView.showBindRegView();
        }
    }

    public void clearPassword() {
        if (loginView != null) {
            loginView.clearPassword();
        }
    }

    public void setViewListener(LoginClickListener listener) {
        if (loginView != null) {
            loginView.setOnViewListener(listener);
        }
    }

    public void loadDefaultUser(){
        if (loginView != null) {
            loginView.loadDefaultUser();
        }
    }

    /**
     * Overrides the container hook to return the class names configured for the login view.
     */
    @Override
    protected List<String> candidateClassNames() {
        return LoginViewClasses.loginViewClasses;
    }

    /**
     * 创建登录窗口
     * @param context 上下文
     * @return 登录窗口
     */
    private BaseLoginView createLoginViewInstance(Context context) {
        Class<?> viewClass = findViewClass();
        if (viewClass != null) {
            try {
                Constructor constructor = viewClass.getConstructor(new Class[]{Context.class});
                return (BaseLoginView) constructor.newInstance(context);
            } catch (Exception e) {
                // A failed reflective construction is logged, and the factory default is used
                // instead.
                Ut.logBaseException(e);
            }
        }

        // 使用默认
        return LoginViewFactory.getInstance().createLoginView(context);
    }

}
