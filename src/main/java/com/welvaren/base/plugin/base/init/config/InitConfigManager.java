package com.welvaren.base.plugin.base.init.config;

/**
 * Switches the server's game config (setting/game/game_op_conf) sets at init. Until it answers,
 * the praise and mock guides are on, verification is off, and the protocol page and its check
 * box follow the local config.
 */
public class InitConfigManager {
    private static final InitConfigManager sInstance = new InitConfigManager();

    private boolean mPraiseGuideOpen = true;
    private boolean mMockGuideOpen = true;
    private boolean mDirectGuideOpen = false;
    /**
     * Null until the server sets it, so the getters fall back to WelvarenLocalConfig.
     */
    private Boolean mPrivacyGuideOpen;
    private Boolean mCheckedGuideOpen;
    private String mRePUrl = "";

    public static InitConfigManager getInstance() {
        return sInstance;
    }

    public void setPraiseGuideOpen(boolean open) {
        mPraiseGuideOpen = open;
    }

    public boolean isPraiseGuideOpen() {
        return mPraiseGuideOpen;
    }

    public void setMockGuideOpen(boolean open) {
        mMockGuideOpen = open;
    }

    public boolean isMockGuideOpen() {
        return mMockGuideOpen;
    }

    /** Captcha verification before direct (guest) login and before registering. */
    public void setDirectGuideOpen(boolean open) {
        mDirectGuideOpen = open;
    }

    /**
     * Both verification checks read the single direct guide switch.
     */
    public boolean isVerifyEnabled() {
        return mDirectGuideOpen;
    }

    public boolean isTempLoginVerifyEnabled() {
        return mDirectGuideOpen;
    }

    /** Whether the user protocol page is shown before login. */
    public void setPrivacyGuideOpen(boolean open) {
        mPrivacyGuideOpen = open;
    }

    public boolean isProtocolEnabled() {
        return mPrivacyGuideOpen != null ? mPrivacyGuideOpen : WelvarenLocalConfig.sIsShowProtocolView;
    }

    /** Whether the protocol check box starts checked. */
    public void setCheckedGuideOpen(boolean open) {
        mCheckedGuideOpen = open;
    }

    public boolean getDefaultProtocolChecked() {
        return mCheckedGuideOpen != null ? mCheckedGuideOpen : WelvarenLocalConfig.sDefaultProtocolChecked;
    }

    /**
     * Same value as getDefaultProtocolChecked under other names.
     */
    public boolean isAgreementChecked() {
        return getDefaultProtocolChecked();
    }

    public boolean isDefaultAgreed() {
        return getDefaultProtocolChecked();
    }

    /** The self-service replenish page offered to users whose pay was refunded. */
    public void setRePUrl(String url) {
        // Null is stored as "", so neither getter returns null, and both give the same URL.
        mRePUrl = url == null ? "" : url;
    }

    public String getReplenishUrl() {
        return mRePUrl;
    }

    public String getSelfServiceUrl() {
        return mRePUrl;
    }
}
