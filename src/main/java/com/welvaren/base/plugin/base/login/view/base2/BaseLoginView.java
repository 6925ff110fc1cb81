/*
 * Base for the login screens: each public show method stores a page type in mType and then calls
 * the matching abstract Real method, which a subclass draws, while the do helpers pack form input
 * into SsjjHaiWaiParams and hand it, with a LoginTypes code, to mViewListener. The email account
 * list is pulled from BaseLoginAdapterImpl by loadDefaultUser and read by showUserList, so loading
 * must happen first for the list to show anything. mType is shared state: every email login or
 * register request sends its current value as loginType.
 */
package com.welvaren.base.plugin.base.login.view.base2;

import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.view.base.LoginView;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class BaseLoginView extends LoginView {
    // 用户选择的密码显示是***
    protected static String PSW_MASK = "*****************";
    /**
     * Page type sent as loginType: the show methods set 1, 4 or 6, and doEmailLogin sets 3 while
     * an automatic login is running.
     */
    protected int mType = 1;

    protected boolean mIsLandscape;
    //是否正在请求自动登录
    protected boolean mIsAutoLogin = false;

    //保存邮箱账号列表数据
    protected ArrayList<AccountInfo> mEmailUserList = null;


    public static final String SP_FILE_NAME = "sp_file_login_view";
    /**
     * 是否选择用户协议的标识
     */
    public static final String SP_KEY_PROTOCOL_CHECK = "sp_key_protocol_check";

    public abstract void initView(Context context);


    public BaseLoginView(Context context) {
        super(context);
        mIsLandscape = Ut.isScreenLandscape(context);
    }


    protected abstract void showMainLoginViewReal();

    /**
     * 显示主界面
     */
    public void showMainLoginView() {
        // The type is stored before the subclass draws, so getType() already returns the new value
        // during showMainLoginViewReal.
        setType(1);
        showMainLoginViewReal();
    }

    /**
     * 显示邮箱登录界面
     */
    public void showEmailLoginView() {
        setType(1);
        showEmailLoginViewReal();
    }


    protected abstract void showEmailLoginViewReal();

    /**
     * 显示注册界面
     */
    public void showRegisterView() {
        setType(4);
        showRegisterViewReal();
    }

    public void showBindRegView() {
        setType(6);
        showBindRegViewReal();
    }


    protected abstract void showBindRegViewReal();

    protected abstract void showRegisterViewReal();

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Shows nothing when the list is null or empty, so loadEmailUserList must have run first. Each
     * account adds one line: a newline, then lastLoginTime read as epoch milliseconds and
     * formatted with unpadded fields, then user name and uid separated by double tabs.
     * lastLoginTime must hold a number or Long.valueOf throws.
     */
    protected void showUserList() {
        if (mEmailUserList != null && mEmailUserList.size() > 0) {
            SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
            String sstr = "";
            for (AccountInfo info : mEmailUserList) {
                sstr += "\n" + format.format(new Date(Long.valueOf(info.lastLoginTime))) + "\t\t" + info.userName + "\t\t" + info.uid;
            }
            DialogUtils.showMessage(this.getContext(), "", sstr);
        }
    }

    protected int getType() {
        return mType;
    }


    public abstract void clearPassword();

    /**
     * 加载邮箱账号列表
     */
    public void loadDefaultUser() {
        loadEmailUserList();
    }

    /**
     * Does nothing when no listener is attached. During an automatic login the type becomes 3 and
     * stays 3 until a show method resets it, so later requests also carry 3.
     */
    protected void doEmailLogin(String email, String psw) {
        if (mViewListener != null) {
            if (mIsAutoLogin) {
                this.setType(3);
            }
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("loginType", mType);
            params.add("userName", email);
            params.add("userPassword", psw);
            this.mViewListener.onClick(LoginTypes.getPageType(), LoginTypes.getEmailType(), false, params);
        }
    }

    /**
     * Both password fields and the code are passed as typed; they are not compared here.
     */
    protected void doEmailRegister(String email, String psw, String psw_confirm, String verifyCode) {
        if (mViewListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("loginType", mType);
            params.add("userName", email);
            params.add("userPassword", psw);//密码
            params.add("userConfirmPassword", psw_confirm);//确认密码
            params.add("verifyCode", verifyCode);
            this.mViewListener.onClick(LoginTypes.getPageType(), LoginTypes.getEmailType(), false, params);
        }
    }

    /**
     * The social submit helpers pass null params, so the listener learns only which LoginTypes
     * provider code was chosen.
     */
    protected void doFBSubmit() {
        if (mViewListener != null) {

            this.mViewListener.onClick(LoginTypes.getPageType(), LoginTypes.getFacebookType(), false, null);
        }
    }

    protected void doGSubmit() {
        if (mViewListener != null) {

            this.mViewListener.onClick(LoginTypes.getPageType(), LoginTypes.getGoogleType(), false, null);
        }
    }

    protected void doAppleSubmit() {
        if (mViewListener != null) {

            this.mViewListener.onClick(LoginTypes.getPageType(), LoginTypes.getAppleType(), false, null);
        }
    }

    protected void doTwitterSubmit() {
        if (mViewListener != null) {

            this.mViewListener.onClick(LoginTypes.getPageType(), LoginTypes.getTwitterType(), false, null);
        }
    }

    protected void doVKSubmit() {
        if (mViewListener != null) {

            this.mViewListener.onClick(LoginTypes.getPageType(), LoginTypes.getVkType(), false, null);
        }
    }

    protected void doHuaWeiSubmit() {
        if (mViewListener != null) {
            this.mViewListener.onClick(LoginTypes.getPageType(), LoginTypes.getHuaweiType(), false, null);
        }
    }


    /**
     * 从登录适配器获取邮箱账号列表
     */
    protected void loadEmailUserList() {
        // Replaces the list with the adapter's current one on each call; showUserList treats a
        // null result as empty.
        mEmailUserList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
    }
}
