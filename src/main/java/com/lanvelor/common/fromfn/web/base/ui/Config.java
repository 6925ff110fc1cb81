/*
 * Copies screen size and density from the context's DisplayMetrics into static fields for sizing
 * views in pixels; init must run before they are read.
 */
package com.lanvelor.common.fromfn.web.base.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen metrics of the web dialogs, read by init(Context). */
public class Config {

    /**
     * 0 until init runs.
     */
    public static int screenWidth;
    public static int screenHeight;
    private static float density = 1f;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int dpiToPx(float dp) {
        // Rounds to nearest: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23.
        return (int) (dp * density + 0.5f);
    }
}
