/*
 * Builds ordered lists of fully qualified class names, once when the class is initialized, for
 * other login code to load reflectively for each UI style. Each list holds one name per entry in
 * uiStyles, in the same order. Callers scan a list front to back, so the first style whose class
 * is on the classpath wins. Names follow a com.welvaren.customui.<style>.<subpackage>.<Name>
 * pattern, where the name starts with Ut.upperCaseFirstLetter applied to the style and ends with a
 * fixed suffix such as LoginView or ForgetPwdPresenter.
 */
package com.welvaren.base.plugin.base.login.view;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

/**
 * 各UI样式下自定义界面类的类名列表
 */
public class LoginViewClasses {

	/**
	 * Lookup priority order: every list below is filled in this order, and callers such as
	 * LoginViewContainer.findViewClass stop at the first name that loads, so universal is tried
	 * last.
	 */
	private static final String[] uiStyles = new String[]{
			"wmzf",
			"xnwl",
			"smdl",
			"slsm",
			"wzlr",
			"universal",
	};
	
	public static final List<String> loginViewClasses = new ArrayList<>();
	public static final List<String> forgetPwdViewClasses = new ArrayList<>();
	public static final List<String> welBackViewClasses = new ArrayList<>();
	public static final List<String> logoutViewClasses = new ArrayList<>();
	public static final List<String> protocolViewClasses = new ArrayList<>();
	public static final List<String> cancelUserViewClasses = new ArrayList<>();
	public static final List<String> cancelUserVerifyViewClasses = new ArrayList<>();
	static {
		int len = uiStyles.length;
		for (int i = 0; i < len; i++) {
			String uiStyle = uiStyles[i];
			// sUniversalUISytle is read here once, when the class is first initialized, so it must
			// be set before LoginViewClasses is first touched; later changes have no effect. Only
			// login view names take it as a suffix, and only when it is non-empty and not "1". For
			// example, a value of "2" makes the wmzf entry end in LoginView2, while an empty value
			// or "1" leaves it ending in LoginView.
			if(!Ut.isStringEmpty(WelvarenLocalConfig.sUniversalUISytle) 
					&& !"1".equals(WelvarenLocalConfig.sUniversalUISytle)){
				loginViewClasses.add("com.welvaren.customui." + uiStyle + ".login." + Ut.upperCaseFirstLetter(uiStyle) + "LoginView" + WelvarenLocalConfig.sUniversalUISytle);
			}else{
				loginViewClasses.add("com.welvaren.customui." + uiStyle + ".login." + Ut.upperCaseFirstLetter(uiStyle) + "LoginView");
			}
			forgetPwdViewClasses.add("com.welvaren.customui." + uiStyle + ".forgetpwd." + Ut.upperCaseFirstLetter(uiStyle) + "ForgetPwdView");
			welBackViewClasses.add("com.welvaren.customui." + uiStyle + ".welback." + Ut.upperCaseFirstLetter(uiStyle) + "WelBackView");
			logoutViewClasses.add("com.welvaren.customui." + uiStyle + ".logout." + Ut.upperCaseFirstLetter(uiStyle) + "LogoutView");
			protocolViewClasses.add("com.welvaren.customui." + uiStyle + ".protocol." + Ut.upperCaseFirstLetter(uiStyle) + "ProtocolView");
			cancelUserViewClasses.add("com.welvaren.customui." + uiStyle + ".cancel." + Ut.upperCaseFirstLetter(uiStyle) + "CancelUserView");
			cancelUserVerifyViewClasses.add("com.welvaren.customui." + uiStyle + ".cancel." + Ut.upperCaseFirstLetter(uiStyle) + "CancelUserVerifyView");
		}
	}


	public static final List<String> loginPresenterClasses;
	public static final List<String> forgetPwdPresenterClasses;
	public static final List<String> welBackPresenterClasses;
	static {
		loginPresenterClasses = new ArrayList<String>();
		forgetPwdPresenterClasses = new ArrayList<String>();
		welBackPresenterClasses = new ArrayList<String>();
		// Presenter names exist only for login, forget-password and welcome-back, and never take
		// the UI style suffix.
		for (String uiStyle : uiStyles) {
			loginPresenterClasses.add("com.welvaren.customui." + uiStyle + ".login." + Ut.upperCaseFirstLetter(uiStyle) + "LoginPresenter");
			forgetPwdPresenterClasses.add("com.welvaren.customui." + uiStyle + ".forgetpwd." + Ut.upperCaseFirstLetter(uiStyle) + "ForgetPwdPresenter");
			welBackPresenterClasses.add("com.welvaren.customui." + uiStyle + ".welback." + Ut.upperCaseFirstLetter(uiStyle) + "WelBackPresenter");
		}
	}

	/**
	 * Built as package root plus class, e.g. com.welvaren.customui.wmzf.WmzfColorConfig.
	 */
	public static final List<String> colorConfigClasses;
	static {
		colorConfigClasses = new ArrayList<String>();
		for (String uiStyle : uiStyles) {
			colorConfigClasses.add("com.welvaren.customui." + uiStyle + "." + Ut.upperCaseFirstLetter(uiStyle) + "ColorConfig");
		}
	}
}
