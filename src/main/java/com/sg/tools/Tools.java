package com.sg.tools;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.Locale;

/** The game's helper: device values for the script and the two ways a reply reaches it. */
public class Tools {
    /** Device info JSON kept between the getDeviceInfo and getPlatformInfo steps of PlatMr. */
    public static String platfDt = "";

    /** Height in px of the notch (top display cutout), 0 without one. */
    public static int gHairHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        // This is null until the decor view is attached, so an early call gives 0.
        WindowInsets insets = decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** e.g. "zh-TW", or just the language when the locale has no country. */
    public static String getLanguage(Activity activity) {
        // The first locale is the user's preferred one.
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /** The SIM country (upper case ISO code), else the locale's country. */
    public static String getCountry(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // This is empty without a SIM, hence the locale fallback. The ISO code comes in lower
        // case, so "tw" becomes "TW".
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        // Locale.US keeps the upper-casing independent of the device language.
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }

    /** Screen size in px as "width*height". */
    public static String getDevPixelsStr(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bars, for example "1080*2400".
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** Hands a reply JSON to the game script's PlatMr handler. */
    public static void callPf(String json) {
        callGame("pfBack", json);
    }

    /** Calls the global game script function fn with the JSON object as argument. */
    public static void callGame(String fn, String json) {
        // json is pasted unquoted into the script, so it must be a valid JavaScript expression
        // such as a JSON object.
        CocosJavascriptJavaBridge.evalString("window." + fn + "(" + json + ")");
    }
}
