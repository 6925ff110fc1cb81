/*
 * Holds the welcome-back view and forwards show and listener calls to it. The view is built once
 * in the constructor, from a configured class or else from the factory, and initView runs right
 * after. Every forwarding method does nothing when view is null.
 */
package com.welvaren.base.plugin.base.login.view.welcome;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.LoginClickListener;
import com.welvaren.base.plugin.base.login.view.base.LoginViewContainer;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.LoginViewClasses;
import com.welvaren.base.plugin.base.login.view.welcome.base.WelcomeBaseView;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.List;

public final class WelcomeViewHolder extends LoginViewContainer {

    private final WelcomeBaseView view;
    
    public WelcomeViewHolder(Context context) {
        view = createView(context);
        if (view != null) {
            view.initView(context);
        }
    }

    public WelcomeBaseView getView() {
        return view;
    }
    
    
    public void showTempWelBack() {
    	if (view != null) {
			view.showTempWelBackView();
		}
    }
    
    public void showTempBindWelBack() {
    	if (view != null) {
			view.showTempBindWelBackView();
		}
    }
    
    public void showNormalWelBack() {
    	if (view != null) {
			view.showNormalWelBackView();
		}
    }

    public void setViewListener(LoginClickListener listener) {
        if (view != null) {
            view.setOnViewListener(listener);
        }
    }

    /**
     * Supplies the welcome-back view class names to the container.
     */
    @Override
    protected List<String> candidateClassNames() {
        return LoginViewClasses.welBackViewClasses;
    }

    // Uses the first configured view class that can be loaded, else the factory default
    private WelcomeBaseView createView(Context context) {
        Class<?> clz = findViewClass();
        if (clz != null) {
            try {
                Constructor<?> ctor = clz.getConstructor(Context.class);
                return (WelcomeBaseView) ctor.newInstance(context);
            } catch (Exception e) {
            	// A failed constructor is logged and not rethrown, so the factory default below is
            	// used.
            	Ut.logBaseException(e);
            }
        }
        return LoginViewFactory.getInstance().createWelcomeView(context);
    }

    
}
