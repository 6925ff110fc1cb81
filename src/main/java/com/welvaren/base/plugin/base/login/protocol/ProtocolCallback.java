package com.welvaren.base.plugin.base.login.protocol;

/** The user's answer to the terms (protocol) dialog. */
public interface ProtocolCallback {
    /**
     * The user accepted the terms.
     */
    void onAgree();

    /**
     * The user declined the terms.
     */
    void onDisAgree();
}
