/*
 * Opens the current app's store page for rating and reports the attempt. The market link limited
 * to the Play Store app is tried first, and the web page only if that start throws. The listener
 * gets code 0 when either link started, otherwise 1.
 */
package com.welvaren.base.plugin.base.extension.priase.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * 打开应用商店的评分页：优先 Google Play 应用，失败时用浏览器打开商店网页
 */
public class RatingManager {

    public static void openStoreRating(Context context, SsjjHaiWaiListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onCallback(1, "context is null", new SsjjHaiWaiParams());
            }
            return;
        }
        String pkg = context.getPackageName();
        // || stops at the first start that succeeds, so the browser is not opened when the Play
        // Store app took the link.
        boolean opened = start(context, "market://details?id=" + pkg, "com.android.vending")
                || start(context, "https://play.google.com/store/apps/details?id=" + pkg, null);
        Ut.logBaseI("RatingManager", "open store rating: " + opened);
        if (listener != null) {
            listener.onCallback(opened ? 0 : 1, opened ? "open store rating" : "open store rating failed", new SsjjHaiWaiParams());
        }
    }

    /**
     * Returns false instead of throwing, so a missing handler just moves on to the next link.
     */
    private static boolean start(Context context, String url, String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (pkg != null) {
                intent.setPackage(pkg);
            }
            // Starting an activity from a non-Activity context needs the new-task flag, or Android
            // refuses the start.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Ut.logBaseException(e);
            return false;
        }
    }
}
