/*
 * Base for click handlers: stores the Context and the typed container a handler acts on, and
 * leaves onClick to subclasses.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.LoginClickListener;

public abstract class LoginViewBase<T extends LoginViewContainer> implements LoginClickListener {

	protected Context context;
	protected T container;

	public LoginViewBase(Context context, T container) {
		this.context = context;
		this.container = container;
	}
}
