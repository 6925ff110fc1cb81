package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvaren.utils.Ut;

/** Opens a URL outside the game, in the app the system picks for it (browser, store). */
public class BrowserLauncher {

    public static void open(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            // Needed when the context is not an Activity; startActivity from another context
            // without NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }
}
