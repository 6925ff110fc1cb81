/*
 * Process-wide holder of the single registered AbsAdv, reached through getInstance. A subclass of
 * FNAdvAdapter registers its provider with setAdv, init forwards the activity, invoke turns
 * fnadv_* function names into the matching AbsAdv call, and release tears the provider down. Each
 * method checks for a missing provider, so calls before setAdv or after release do nothing or
 * return false.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class AdvMgr {

    private AbsAdv adv;

    private AdvMgr() {
    }

    private static AdvMgr sInstance = null;

    /**
     * Lazily creates the instance, checking again inside the class lock so two threads racing on
     * first use still get one object.
     */
    public static AdvMgr getInstance() {
        if (sInstance == null) {
            synchronized (AdvMgr.class) {
                if (sInstance == null) {
                    sInstance = new AdvMgr();
                }
            }
        }
        return sInstance;
    }

    public void setAdv(AbsAdv absAdv) {

        // Replaces any earlier provider without calling its release.
        adv = absAdv;
    }

    public void init(Activity activity) {
        if (adv != null) {
            adv.init(activity);
        }
    }

    public void release() {

        if (adv != null) {
            adv.release();
            // Clearing the reference makes later invoke calls return false until setAdv registers
            // another provider.
            adv = null;
        }
    }

    public String getChannel() {

        // The literal string "null", not a null reference, is returned when no provider is set.
        String channel = "null";
        if (adv != null) {
            channel = adv.channel;
        }

        return channel;
    }

    public boolean invoke(final Activity activity, final String funcName, final SsjjFNParams params, final SsjjFNListener listener) {

        if (adv == null) {
            LogUtil.e("Adv sdk has not init or init fail!");
            return false;
        }
        try {
            // Names are compared ignoring case, so "FNADV_SHOWVIDEOAD" reaches showVideoAD. Known
            // names return true once dispatched, and their results reach the caller only through
            // the listener.
            if ("fnadv_showFullScreenAD".equalsIgnoreCase(funcName)) {
                adv.showFullScreenAD(activity, params, listener);
            } else if ("fnadv_showSplashAD".equalsIgnoreCase(funcName)) {
                adv.showSplashAD(activity, params, listener);
            }else if ("fnadv_showBannerAD".equalsIgnoreCase(funcName)) {
                adv.showBannerAD(activity, params, listener);
            }else if ("fnadv_closeBannerAD".equalsIgnoreCase(funcName)) {
                adv.closeBannerAD(activity, params,listener);
            }
            else if ("fnadv_closeNativeAD".equalsIgnoreCase(funcName)) {
                adv.closeNativeAD(activity, params,listener);
            }
            else if ("fnadv_showInterstitialAD".equalsIgnoreCase(funcName)) {
                adv.showInterstitialAD(activity, params, listener);
            }else if ("fnadv_showNativeAD".equalsIgnoreCase(funcName)) {
                adv.showNativeAD(activity, params, listener);
            }else if ("fnadv_showVideoAD".equalsIgnoreCase(funcName)) {
                adv.showVideoAD(activity, params, listener);
            }else if ("fnadv_hasLoadedVideo".equalsIgnoreCase(funcName)) {
                adv.hasLoadedVideo(activity, params, listener);
            } else {
                // Unrecognised names go to the provider's invokeExt, whose return value decides
                // whether the call counts as handled.
                return adv.invokeExt(activity, funcName, params, listener);
            }

            return true;
        } catch (Throwable e) {
            // Any exception or error thrown by the provider is printed and reported as false.
            e.printStackTrace();
        }

        return false;
    }


}
