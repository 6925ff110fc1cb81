/*
 * Decides how to ask the player for a store review, using switches from InitConfigManager. When
 * the guide is closed, the listener gets code 1. Without the mock guide, or without an activity,
 * the request goes straight to RatingManager. Otherwise a five-star dialog is shown on the UI
 * thread, and only ratings at or above the limit reach the store. Codes are 0 for rated or store
 * opened, 1 for failure and 2 for cancel, with the star count attached when the dialog is used.
 */
package com.welvaren.base.plugin.base.extension.priase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.welvaren.base.plugin.base.extension.priase.rating.RatingManager;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * 商店好评引导。后台关闭引导(open_praise_guide=no)时直接失败；关闭模拟引导(open_mock_guide=no)时
 * 直接打开商店评分；否则先弹星级评分框，星级不低于 hw_param_limitRate（默认4）才跳转商店。
 */
public class PraiseGuideManager {
    /**
     * Used by showGuide when the caller passes a null context; set by init.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showGuide(Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        final Context ctx = context != null ? context : appContext;
        if (!InitConfigManager.getInstance().isPraiseGuideOpen()) {
            if (listener != null) {
                listener.onCallback(1, "praise guide is closed", new SsjjHaiWaiParams());
            }
            return;
        }
        // A context that is not an Activity cannot host the dialog. If both the given context and
        // appContext are null, ctx is null, fails the instanceof, and RatingManager answers code 1
        // "context is null".
        if (!InitConfigManager.getInstance().isMockGuideOpen() || !(ctx instanceof Activity)) {
            RatingManager.openStoreRating(ctx, listener);
            return;
        }
        // Null params, a missing key or non-numeric text all throw inside the try and leave the
        // limit at 4; " 3 " parses as 3.
        int limit = 4;
        try {
            limit = Integer.parseInt(params.get("hw_param_limitRate").trim());
        } catch (Exception ignored) {
        }
        final int limitRate = limit;
        final Activity activity = (Activity) ctx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRatingDialog(activity, limitRate, listener);
            }
        });
    }

    /**
     * The dialog is not cancelable, so only the two buttons close it, and each one sends a result.
     */
    private static void showRatingDialog(final Activity activity, final int limitRate, final SsjjHaiWaiListener listener) {
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(activity)
                .setTitle(LanguageUtils.translate("給我們評分"))
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(LanguageUtils.translate("確定"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A step size of 1 keeps the rating whole, so the cast drops nothing. With
                        // limit 4, 3 stars reports code 0 "rated 3" without opening the store,
                        // while 4 or 5 stars open it.
                        final int star = (int) ratingBar.getRating();
                        final SsjjHaiWaiParams result = new SsjjHaiWaiParams();
                        result.add("star", String.valueOf(star));
                        if (star < limitRate) {
                            Ut.logBaseI("PraiseGuideManager", "star " + star + " below " + limitRate);
                            if (listener != null) {
                                listener.onCallback(0, "rated " + star, result);
                            }
                            return;
                        }
                        // The store's code and message are passed on, but with the star result in
                        // place of the store's params.
                        RatingManager.openStoreRating(activity, new SsjjHaiWaiListener() {
                            @Override
                            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                                if (listener != null) {
                                    listener.onCallback(code, msg, result);
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(LanguageUtils.translate("取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports code 2 with empty params and no star value.
                        if (listener != null) {
                            listener.onCallback(2, "user cancel", new SsjjHaiWaiParams());
                        }
                    }
                })
                .show();
    }
}
