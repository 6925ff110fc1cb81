package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ShareUtil {
    /** The icon of a share target from the asset fnshare/<target>.png, or null when absent. */
    public static Bitmap getShareIcon(Activity activity, String shareTo) {
        if (activity == null) {
            return null;
        }
        // shareTo is used as the file name, so "facebook" reads fnshare/facebook.png; a missing or
        // undecodable file gives null.
        try (InputStream in = activity.getAssets().open("fnshare/" + shareTo + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
