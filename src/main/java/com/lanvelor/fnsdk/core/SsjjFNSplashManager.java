/*
 * Loads the bitmap from the app's assets, puts it in a centre-cropped ImageView inside a
 * non-cancelable fullscreen Dialog, then posts the dismissal to the main looper. Call it on the UI
 * thread, because it creates and shows a Dialog.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;

/** Shows the channel's splash image (asset fnsdk_splash.png) full screen for two seconds, if the game ships one. */
public class SsjjFNSplashManager {
    private static final String SPLASH_ASSET = "fnsdk_splash.png";

    public static void showSplash(Activity activity) {
        Bitmap bitmap;
        try (InputStream in = activity.getAssets().open(SPLASH_ASSET)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // A missing asset or a read failure shows nothing and returns silently.
            return;
        }
        if (bitmap == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(bitmap);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips dismiss if the dialog was already closed before the 2000 ms ran out.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 2000);
    }
}
