/*
 * Serves as the base for welcome-back views. Each public show method first stores a type code in
 * mBindType (2 for temp, 6 for temp bind, 1 for normal) and then calls the subclass's matching
 * Real method, so the subclass can read the code it needs.
 */
package com.welvaren.base.plugin.base.login.view.welcome.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.login.view.base.LoginView;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

public abstract class WelcomeBaseView extends LoginView {

	/**
	 * Measured once in the constructor, so a later rotation does not update it.
	 */
	protected boolean mIsLandscape = false; 
	/**
	 * Stays at 5 until setType or a show method changes it.
	 */
	protected int mBindType = 5;
	protected ArrayList<AccountInfo> mAllUserList = null;
	
	public WelcomeBaseView(Context context) {
		super(context);
		mIsLandscape = Ut.isScreenLandscape(context);
	}
	
	public void setType(int type) {
		mBindType = type;
	}
	
	public abstract void initView(Context context);
	public void showTempWelBackView() {
		setType(2);
		showTempWelBackViewReal();
	}
	
	public void showTempBindWelBackView() {
		setType(6);
		showTempBindWelBackViewReal();
	}
	
	public void showNormalWelBackView() {
		setType(1);
		showNormalWelBackViewReal();
	}
	
	
	protected abstract void showTempWelBackViewReal();
	protected abstract void showTempBindWelBackViewReal();
	protected abstract void showNormalWelBackViewReal();
}
