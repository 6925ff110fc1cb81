/*
 * Builds the click handler for the welcome-back page and forwards clicks to it. The handler class
 * is the first name in LoginViewClasses.welBackPresenterClasses that loads, created through its
 * (Context, WelcomeViewHolder) constructor. If no name loads, or the constructor throws,
 * WelcomeClickHandler is used.
 */
package com.welvaren.base.plugin.base.login.view.welcome;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.LoginCancelListener;
import com.welvaren.base.plugin.base.login.view.LoginViewClasses;
import com.welvaren.base.plugin.base.login.view.base.LoginViewBase;
import com.welvaren.net.SsjjHaiWaiParams;

import java.lang.reflect.Constructor;
import java.util.List;

public class WelcomeViewController {

    private final LoginViewBase<WelcomeViewHolder> view;
    
    public WelcomeViewController(Context context, WelcomeViewHolder holder) {
        this.view = createView(context, holder);
    }

    /**
     * A null params is replaced by an empty one. The listener is then added to the params object
     * the caller passed in, so that object is changed.
     */
    public void dispatchClick(int p, int action, boolean isLandscape, SsjjHaiWaiParams params, LoginCancelListener listener) {
        if (view != null) {
            if (params == null) {
                params = new SsjjHaiWaiParams();
            }
            params.addObj("listener", listener);
            view.onClick(p, action, isLandscape, params);
        }
    }

    private List<String> getViewClassNames() {
        return LoginViewClasses.welBackPresenterClasses;
    }

    @SuppressWarnings("unchecked")
    private LoginViewBase<WelcomeViewHolder> createView(Context context, WelcomeViewHolder holder) {
        Class<?> clz = findHandlerClass();
        if (clz != null) {
            try {
                Constructor<?> ctor = clz.getConstructor(Context.class, WelcomeViewHolder.class);
                return (LoginViewBase<WelcomeViewHolder>) ctor.newInstance(context, holder);
            } catch (Exception e) {
                // fall back to the default handler below
            }
        }
        return new WelcomeClickHandler(context, holder);
    }

    private Class<?> findHandlerClass() {
        // A missing class moves on to the next name. The first class that loads is the only one
        // tried, so if its constructor fails the default handler is used without trying later
        // names.
        for (String classname : getViewClassNames()) {
            try {
                return Class.forName(classname);
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }
    
}
