/*
 * Maps each click a login screen can report to a plain int: screen ids 1 to 3 and action ids 1 to
 * 24. Many alias methods return the same number. Screen ids and action ids overlap in value (1 is
 * both the login screen and the login action), so a value has meaning only in its own argument.
 */
package com.welvaren.base.plugin.base.login.ui.type;

/**
 * The ids passed to LoginClickListener.onClick(view, action, ...): which screen sent the click and
 * what was clicked. The views of the several UI sets name the same id differently, so each id has
 * several accessors returning the same value. Action values are unique across screens.
 */
public final class LoginTypes {

    /**
     * Private, so the class is used only through its static methods.
     */
    private LoginTypes() {
    }

    // Screens
    public static int loginViewId() { return 1; }
    /**
     * Login screen, id 1. Every alias in this group returns the same value, so a caller can switch
     * between them without any change in behaviour.
     */
    public static int mainView() { return 1; }
    public static int getPageType() { return 1; }
    public static int getEventType() { return 1; }
    public static int loginPage() { return 1; }
    public static int socialLoginPage() { return 1; }

    /**
     * Welcome screen, id 2.
     */
    public static int welcomeViewId() { return 2; }
    public static int pageWelBack() { return 2; }
    public static int welBackView() { return 2; }
    public static int welcomeView() { return 2; }
    public static int getLoginDialogKey() { return 2; }

    /**
     * Forgot-password screen, id 3.
     */
    public static int forgotPwdViewId() { return 3; }
    public static int viewForgetPwd() { return 3; }
    public static int forgetPwdViewId() { return 3; }
    public static int viewForgotPwd() { return 3; }

    // Login screen
    public static int login() { return 1; }
    /**
     * Login-screen actions use 1 to 6 and 13 to 19; the provider buttons take 7 to 12 in between.
     */
    public static int getEmailType() { return 1; }
    public static int logoClick() { return 2; }
    public static int logoReset() { return 3; }
    public static int back() { return 4; }
    public static int close() { return 5; }
    public static int deleteUser() { return 6; }
    public static int getDeleteUserAction() { return 6; }
    /**
     * Guest login: four names, all returning 13.
     */
    public static int tempLogin() { return 13; }
    public static int getGuestLoginAction() { return 13; }
    public static int actionGuestLogin() { return 13; }
    public static int tryLogin() { return 13; }
    /**
     * Terms (14) and privacy (15) are separate actions, each with its own aliases.
     */
    public static int userAgreement() { return 14; }
    public static int getProtocolAction() { return 14; }
    public static int showTerms() { return 14; }
    public static int actionTerms() { return 14; }
    public static int privacyPolicy() { return 15; }
    public static int getPrivacyAction() { return 15; }
    public static int showPrivacy() { return 15; }
    public static int forgotPwd() { return 16; }
    public static int getForgetPwdAction() { return 16; }
    public static int register() { return 17; }
    public static int getEmailRegisterAction() { return 17; }
    public static int tryRegister() { return 17; }
    public static int switchToLogin() { return 18; }
    public static int switchToRegister() { return 19; }

    // Providers: a login on the login screen, a bind on the welcome screen
    public static int googleLogin() { return 7; }
    /**
     * Ids 7 to 12 mean a login on the login screen and a bind on the welcome screen, so the screen
     * id tells which was meant. Twitter (11) has no bind accessor.
     */
    public static int getGoogleType() { return 7; }
    public static int actionGoogleLogin() { return 7; }
    public static int bindGoogle() { return 7; }
    public static int getBtnGoogle() { return 7; }
    public static int facebookLogin() { return 8; }
    public static int getFacebookType() { return 8; }
    public static int actionFacebookLogin() { return 8; }
    public static int bindFacebook() { return 8; }
    public static int getBtnFacebook() { return 8; }
    public static int iosLogin() { return 9; }
    public static int appleLogin() { return 9; }
    public static int getAppleType() { return 9; }
    public static int actionIosLogin() { return 9; }
    public static int bindApple() { return 9; }
    public static int getBtnApple() { return 9; }
    public static int vkLogin() { return 10; }
    public static int getVkType() { return 10; }
    public static int actionVkLogin() { return 10; }
    public static int bindVk() { return 10; }
    public static int getBtnVk() { return 10; }
    public static int twitterLogin() { return 11; }
    public static int getTwitterType() { return 11; }
    public static int actionTwitterLogin() { return 11; }
    public static int huaweiLogin() { return 12; }
    public static int getHuaweiType() { return 12; }
    public static int actionHuaWeiLogin() { return 12; }
    public static int bindHuawei() { return 12; }
    public static int getBtnHuawei() { return 12; }

    // Welcome screen
    public static int actionClose() { return 5; }
    /**
     * Close (5) and delete-user (6) keep the login screen's values, so one handler branch can
     * serve both screens.
     */
    public static int closeView() { return 5; }
    public static int actionDeleteUser() { return 6; }
    /**
     * 20 to 22 are used only by the welcome screen.
     */
    public static int actionBindRegAccount() { return 20; }
    public static int emailLogin() { return 20; }
    public static int accountManage() { return 20; }
    public static int getBtnBind() { return 20; }
    public static int actionSwitchAccount() { return 21; }
    public static int switchAccount() { return 21; }
    public static int getBtnSwitchAccount() { return 21; }
    public static int actionUserLogin() { return 22; }
    public static int enterGame() { return 22; }
    public static int getBtnStartGame() { return 22; }

    // Forgot-password screen
    public static int clickBack() { return 4; }
    /**
     * Back keeps value 4 from the login screen. 23 and 24 are the forgot-password screen's own
     * send and resend actions.
     */
    public static int backActionId() { return 4; }
    public static int actionBack() { return 4; }
    public static int clickEmail() { return 23; }
    public static int submitActionId() { return 23; }
    public static int actionSendResetEmail() { return 23; }
    public static int clickResend() { return 24; }
    public static int resendActionId() { return 24; }
    public static int actionResendEmail() { return 24; }
}
