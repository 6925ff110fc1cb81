/*
 * Answers each configuration hook of FNAdapterHW from the public static fields of FNConfigEN. The
 * fields are read on every call, so a value changed at run time is seen on the next call. This
 * class starts no SDK of its own and does nothing in the language step.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

/** The channel's platform adapter that SsjjFNSDK creates: overseas box settings from FNConfigEN. */
public class FNAdapter extends FNAdapterHW {

    @Override
    protected boolean needAccessFNServer() {
        return FNConfigEN.needAccessFNServer;
    }

    @Override
    protected boolean isDebug() {
        return FNConfigEN.isDebug;
    }

    @Override
    protected boolean isUseAssistant() {
        return FNConfigEN.isUseAssistant;
    }

    @Override
    protected boolean isNotCallbackIfAccountSame() {
        return FNConfigEN.isNotCallbackIfAccountSame;
    }

    @Override
    protected boolean isUnion() {
        return FNConfigEN.isUnion;
    }

    @Override
    protected String getClientId() {
        return FNConfigEN.CLIENT_ID;
    }

    @Override
    protected String getClientKey() {
        return FNConfigEN.CLIENT_KEY;
    }

    @Override
    protected String getRegion() {
        return FNConfigEN.REGION;
    }

    @Override
    protected String getGooglePublicKey() {
        // Returns the FNConfigEN key text unchanged; this class does not check it.
        return FNConfigEN.GOOGLE_PUBLIC_KEY;
    }

    @Override
    protected String getFNConfigClassName() {
        // Built from a class literal, so the returned name follows the config class if it is
        // renamed or moved.
        return FNConfigEN.class.getName();
    }

    @Override
    protected String getGameId() {
        return FNConfigEN.fn_gameId;
    }

    @Override
    protected String getPlatformId() {
        return FNConfigEN.fn_platformId;
    }

    @Override
    protected String getPlatformTag() {
        return FNConfigEN.fn_platformTag;
    }

    /** The third-party SDKs start inside Welvaren.init, so init is complete here. */
    @Override
    protected void initThirdSDK(Activity activity, SsjjFNInitListener il) {
        // Success is reported synchronously, inside this call; a null listener is skipped.
        if (il != null) {
            il.onSucceed();
        }
    }

    /** The SDK language follows the device until the game calls hw_api_selectLanguage. */
    @Override
    protected void initLang() {
    }
}
