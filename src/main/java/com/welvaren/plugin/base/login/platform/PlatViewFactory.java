/*
 * Supplies this platform's screens to the shared login code. The login and welcome views switch on
 * PlatformManager.isOverseas, the exit and login-type views are fixed, and createProtocolView
 * returns null.
 */
package com.welvaren.plugin.base.login.platform;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.exit.view.ExitUiView;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.forgetpwd.LoginTypeView;
import com.welvaren.base.plugin.base.login.view.base2.BaseLoginView;
import com.welvaren.base.plugin.base.login.view.protocol.view.ProtocolView;
import com.welvaren.base.plugin.base.login.view.welcome.base.WelcomeBaseView;
import com.welvaren.plugin.base.login.platform.forgetpwd.ForgetPwdView;
import com.welvaren.plugin.base.login.email.view.EmailLoginView;
import com.welvaren.plugin.base.login.email.view.SocialLoginView;
import com.welvaren.plugin.base.login.logout.LogoutView;
import com.welvaren.plugin.base.login.switchaccount.AccountSwitchView;
import com.welvaren.plugin.base.login.switchaccount.LoginAccountView;

/**
 * Plat View Factory
 */
public class PlatViewFactory extends LoginViewFactory {

    @Override
    public BaseLoginView createLoginView(Context context) {
        // isOverseas is true for 4399, WattGames, JoyNetGames and Rhinos in any case. Any other
        // type, including a null one, falls through to SocialLoginView.
        if (PlatformManager.getInstance().isOverseas()) {
            return new EmailLoginView(context);
        }
        return new SocialLoginView(context);
    }

    @Override
    public ExitUiView createExitView(Context context) {
        return new LogoutView(context);
    }

    @Override
    public WelcomeBaseView createWelcomeView(Context context) {
        // The overseas split mirrors createLoginView so the welcome view pairs with the matching
        // login view.
        if (PlatformManager.getInstance().isOverseas()) {
            return new AccountSwitchView(context);
        }
        return new LoginAccountView(context);
    }

    @Override
    public LoginTypeView createLoginTypeView(Context context) {
        // ForgetPwdView implements both forgot-password steps and treats type 7 as the first step
        // for its back button.
        return new ForgetPwdView(context);
    }

    @Override
    public ProtocolView createProtocolView(Context context) {
        // Returning null means no protocol view is provided for this platform.
        return null;
    }

}
