/*
 * Process-wide factory for login screens. getInstance tries once to build a platform subclass by
 * reflection and otherwise falls back to this base class. The base class returns default
 * cancel-account views and null for every other view, so callers must handle a null result.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserView;
import com.welvaren.base.plugin.base.login.view.forgetpwd.LoginTypeView;

public class LoginViewFactory {
	private static LoginViewFactory instance;

	public static LoginViewFactory getInstance() {
		if (instance == null) {
			synchronized (LoginViewFactory.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (instance == null) {//双重检查
					try {
						Class<?> clazz = Class.forName("com.welvaren.plugin.base.login.platform.PlatViewFactory");
						instance = (LoginViewFactory) clazz.getConstructor().newInstance();
					} catch (Exception e) {
						// Any failure, such as a missing class, no public no-argument constructor,
						// or a class that is not a LoginViewFactory, yields the base factory.
						instance = new LoginViewFactory();
					}
				}
			}
		}
		return instance;
	}

	public BaseCancelUserView createCancelUserView(Context context) {
		return new DefaultCancelUserView(context);
	}


	public LoginTypeView createLoginTypeView(Context context) {
		return null;
	}

	public com.welvaren.base.plugin.base.login.view.exit.view.ExitUiView createExitView(Context context) {
		return null;
	}

	public com.welvaren.base.plugin.base.login.view.welcome.base.WelcomeBaseView createWelcomeView(Context context) {
		return null;
	}

	public BaseCancelUserVerifyView createCancelUserVerifyView(Context context) {
		return new DefaultCancelUserVerifyView(context);
	}

	public com.welvaren.base.plugin.base.login.view.protocol.view.ProtocolView createProtocolView(Context context) {
		return null;
	}

	public com.welvaren.base.plugin.base.login.view.base2.BaseLoginView createLoginView(Context context) {
		return null;
	}
}
