/*
 * Defines the contract a login plugin must fulfil and fixes the call order for logging in and
 * switching user. login and switchUser each run three steps in sequence: init with the context, a
 * pri step that receives the caller's listener, then a do step without it. Only the pri step is
 * handed the listener, so any result reporting must be wired there. Logout, temporary-account
 * binding, account cancellation, email verification, email upload and activity results are left
 * entirely to subclasses.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.PluginBase;
import com.welvaren.base.plugin.base.login.captcha.EmailVerifier.EmailCodeType;
import com.welvaren.base.plugin.base.login.captcha.EmailVerifier.EmailVerifyListener;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;

abstract public class LoginBase extends PluginBase {
    abstract protected void init(final Context context);
    abstract protected void priDoLogin(Context context, WelvarenDialogListener listener);
    abstract protected void doLogin(Context context);
    abstract protected void priDoSwitchUser(Context context, WelvarenDialogListener listener);
    abstract protected void doSwitchUser(Context context);

    /**
     * init runs again on every login, so implementations must cope with repeated calls; priDoLogin
     * comes before doLogin, so the listener is handed over before doLogin runs.
     */
    public void login(final Context context, WelvarenDialogListener listener){
        init(context);
        priDoLogin(context, listener);
        doLogin(context);
    }
    abstract public void logout(final Activity activity, WelvarenLogoutListener listener);

    /**
     * Mirrors login exactly, with the switch-user steps in place of the login ones, including the
     * repeated init call.
     */
    public void switchUser(final Context context, WelvarenDialogListener listener) {
        init(context);
        priDoSwitchUser(context, listener);
        doSwitchUser(context);
    }

    abstract public void bindTmpAccount(final Context context, final SsjjHaiWaiListener listener);

    abstract public void cancelUser(final Context context, final SsjjHaiWaiListener listener);

    abstract public void onActivityResult(int requestCode, int resultCode, Intent data);

    abstract public boolean sendEmailVerify(final Context context,
                                            final String appId,
                                            final String type,
                                            final String ssjjUserId,
                                            final String str,
                                            final String userName,
                                            final EmailCodeType emailCodeType,
                                            final EmailVerifyListener emailVerifyListener);

    abstract public void uploadEmail(final Context context, final SsjjHaiWaiListener listener);
}
