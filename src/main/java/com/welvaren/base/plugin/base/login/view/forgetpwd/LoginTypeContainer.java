/*
 * Creates and initializes the forget-password type view, preferring the first style-specific view
 * class that loads with a public (Context) constructor. Otherwise it asks LoginViewFactory, whose
 * default returns null. Because the view may be null, every setter skips the call when it is
 * absent.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.LoginClickListener;
import com.welvaren.base.plugin.base.login.view.LoginViewClasses;
import com.welvaren.base.plugin.base.login.view.base.LoginViewContainer;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.forgetpwd.LoginTypeView;

import java.util.List;

/**
 * LoginTypeView 容器：负责视图的创建和初始化
 */
public final class LoginTypeContainer extends LoginViewContainer {

	private LoginTypeView typeView;

	public LoginTypeContainer(Context context) {
		// initView runs in the constructor, so it happens before any listener or type is set
		// through this container.
		this.typeView = createTypeView(context);
		if (typeView != null) {
			typeView.initView(context);
		}
	}

	@Override
	protected List<String> candidateClassNames() {
		return LoginViewClasses.forgetPwdViewClasses;
	}

	public LoginTypeView getTypeView() {
		return typeView;
	}

	public void setViewListener(LoginClickListener listener) {
		if (typeView != null) {
			typeView.setOnViewListener(listener);
		}
	}

	public void setType(int type) {
		if (typeView != null) {
			typeView.setType(type);
		}
	}

	private LoginTypeView createTypeView(Context context) {
		Class<?> clazz = findViewClass();
		if (clazz != null) {
			try {
				// A constructor failure falls through to the factory rather than trying the next
				// candidate.
				return (LoginTypeView) clazz.getConstructor(Context.class).newInstance(context);
			} catch (Exception e) {
				// Ignore, fallback to default
			}
		}
		return LoginViewFactory.getInstance().createLoginTypeView(context);
	}
}
