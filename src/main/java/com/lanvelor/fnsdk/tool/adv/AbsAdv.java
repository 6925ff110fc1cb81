/*
 * Base class for one ad provider's integration, driven by AdvMgr. Subclasses must implement init
 * and release and override only the ad formats they support. Every other show, close or query
 * method answers its listener at once with code 1, a message and empty params. invokeExt lets a
 * subclass handle extra function names, and its false default tells AdvMgr that the name was not
 * handled.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

public abstract class AbsAdv {

    /**
     * Channel name passed in by the subclass; AdvMgr.getChannel reads it directly, which is why it
     * is package-private.
     */
    String channel = "";

    public AbsAdv(String channel) {
        this.channel = channel;
    }

    abstract public void init(Activity activity);

    // CUSTOM FUNCTIONS
    public boolean invokeExt(Activity activity, String funcName, SsjjFNParams params, final SsjjFNListener listener) {
        // Returning false means the function name is unknown; AdvMgr.invoke passes this result
        // straight back to its caller.
        return false;
    }

    public void showFullScreenAD(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        // With a null listener the unsupported call is silently ignored.
        if(listener != null){
            listener.onCallback(1, "Not support func showFullScreenAD",new SsjjFNParams());
        }
    }

    public void showSplashAD(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        if(listener != null){
            listener.onCallback(1, "Not support func showSplashAd",new SsjjFNParams());
        }
    }

    public void showBannerAD(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        if(listener != null){
            listener.onCallback(1, "Not support func showBannerAD",new SsjjFNParams());
        }
    }

    public void showInterstitialAD(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        if(listener != null){
            listener.onCallback(1, "Not support func showInterstitialAD",new SsjjFNParams());
        }
    }

    public void showVideoAD(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        if(listener != null){
            listener.onCallback(1, "Not support func showVideoAD",new SsjjFNParams());
        }
    }

    public void hasLoadedVideo(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        if(listener != null){
            // Unlike the other defaults, this one reports a not-loaded state, so a provider
            // without video support answers as if no video were ready.
            listener.onCallback(1, "Video not loaded yet",new SsjjFNParams());
        }
    }

    public void showNativeAD(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
        if(listener != null){
            listener.onCallback(1, "Not support func showNativeAD",new SsjjFNParams());
        }
    }

    public void closeNativeAD(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        if(listener != null){
            listener.onCallback(1, "Not support func closeNativeAD",new SsjjFNParams());
        }
    }

    public void closeBannerAD(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        if(listener != null){
            listener.onCallback(1, "Not support func closeBannerAD",new SsjjFNParams());
        }
    }

    abstract public void release();
}
