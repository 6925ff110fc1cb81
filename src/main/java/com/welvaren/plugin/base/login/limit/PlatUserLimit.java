package com.welvaren.plugin.base.login.limit;

import com.welvaren.base.plugin.base.login.limit.LoginLimit;

/**
 * Platform setup of the top-up restriction dialog, built by LoginLimit.initPlatformLimit: on the
 * platform builds a restricted account has to go through self-service or customer service, so the
 * dialog keeps its service button and has no close button.
 */
public class PlatUserLimit extends LoginLimit {

    /**
     * Only the two buttons differ from LoginLimit; every other setting keeps its default.
     */
    public PlatUserLimit() {
        showPositiveButton = true;
        showCloseButton = false;
    }
}
