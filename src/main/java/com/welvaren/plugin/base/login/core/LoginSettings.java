package com.welvaren.plugin.base.login.core;

import com.welvaren.plugin.base.login.platform.PlatformManager;

/** Platform switches of the login views. */
public class LoginSettings {

    private static final LoginSettings INSTANCE = new LoginSettings();

    public static LoginSettings getInstance() {
        return INSTANCE;
    }

    /** The platform-account row of the welcome list is offered on the platforms that have their own accounts. */
    public boolean isAccountItemEnabled() {
        // Asks PlatformManager on every call, so the answer follows that flag whenever it changes.
        return PlatformManager.getInstance().isOverseas();
    }
}
