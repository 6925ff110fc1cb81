/*
 * Base for the forgotten-password pages: the constructor records the context and orientation, and
 * setType stores the page type and calls the subclass hook that builds that page.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.base.LoginView;
import com.welvaren.utils.Ut;

/**
 * 忘记密码页面的抽象基类，按类型切换显示的页面
 */
public abstract class LoginTypeView extends LoginView {

	protected Context mContext;
	protected boolean mIsLandscape = false;
	protected int mType = 7;

	public LoginTypeView(Context context) {
		super(context);
		mContext = context;
		mIsLandscape = Ut.isScreenLandscape(mContext);
	}

	public abstract void initView(Context ct);
	protected abstract void showForgetPwdView();
	protected abstract void showForgetPwdRepeatView();

	// 7：忘记密码，8：再次输入密码
	public void setType(int type) {
		// The type is stored before any check, so a value other than 7 or 8 is kept but shows no
		// page.
		mType = type;
		if(type == 7){
			showForgetPwdView();
		}else if(type == 8){
			showForgetPwdRepeatView();
		}
	}
	
	public int getType(){
		return mType;
	}

}
