/*
 * Holds the click presenter for a MainLoginView. The constructor looks up the configured presenter
 * class names and builds the first class that loads through its (Context, MainLoginView)
 * constructor. It falls back to LoginClickHandler when no class loads or construction throws.
 * dispatchClick then forwards each click to that presenter, always with a params bag that carries
 * the dialog listener.
 */
package com.welvaren.base.plugin.base.login.view.main;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.LoginViewClasses;
import com.welvaren.base.plugin.base.login.view.base.LoginViewBase;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;

import java.lang.reflect.Constructor;
import java.util.List;

public class LoginViewDelegate {

    //login presenter
    private final LoginViewBase<MainLoginView> loginView;

    public LoginViewDelegate(Context context, MainLoginView loginViewContainer) {
        loginView = createLoginView(context, loginViewContainer);
    }

    //点击响应
    public void dispatchClick(int viewType, int type, boolean btn, SsjjHaiWaiParams res, WelvarenDialogListener listener) {
        if (loginView == null) {
            return;
        }
        // A fresh params bag is created when none is given, so the listener can always be
        // attached.
        if (res == null) {
            res = new SsjjHaiWaiParams();
        }
        res.addObj("listener", listener);
        loginView.onClick(viewType, type, btn, res);
    }

    private List<String> getViewClassNames() {
        return LoginViewClasses.loginPresenterClasses;
    }

    private LoginViewBase<MainLoginView> createLoginView(Context context, MainLoginView loginViewContainer) {
        Class<?> viewClass = findViewClass();
        if (viewClass != null) {
            try {
                Constructor constructor = viewClass.getConstructor(new Class[]{Context.class, MainLoginView.class});
                return (LoginViewBase<MainLoginView>) constructor.newInstance(context, loginViewContainer);
            } catch (Exception ignore) {
            }
        }
        return new LoginClickHandler(context, loginViewContainer);
    }

    private Class<?> findViewClass() {
        // Only the first class name that loads is used; later names are never tried, even if
        // constructing that class fails.
        for (String clsName : getViewClassNames()) {
            try {
                return Class.forName(clsName);
            } catch (ClassNotFoundException ignore) {
            }
        }
        return null;
    }

}
