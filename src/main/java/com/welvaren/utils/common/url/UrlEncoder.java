package com.welvaren.utils.common.url;

import android.content.Context;
import android.content.Intent;

import com.welvaren.utils.Ut;

import java.util.Map;

public class UrlEncoder {
    public static String encode(Map<String, String> params) {
        return Ut.encodeUrl(params);
    }

    public static String encodeParams(Map<String, String> params) {
        return Ut.encodeUrl(params);
    }

    /** Opens an "intent://" URL with the app it names, or its browser fallback URL. */
    public static void openIntentUrl(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With component and selector cleared, only the action, data and categories pick the
            // target, so the URL itself cannot name a specific component.
            intent.setComponent(null);
            intent.setSelector(null);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (!Ut.isStringEmpty(fallback)) {
                Ut.openBrowser(context, fallback);
            }
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }
}
