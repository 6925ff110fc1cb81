/*
 * BaseView whose getView copies the width and height of an optional sizeSource layout onto the
 * frame, plus shared static sizes, view ids and ARGB colors that other login views read, such as
 * the orange used by LoadingView.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class FixedSizeView extends BaseView {

    @Override
    protected void updateLayoutParams() {
        // Without sizeSource the frame keeps the size it already has. The raw values are copied,
        // so MATCH_PARENT or WRAP_CONTENT on the source carry over as those flags. The cast holds
        // because BaseView installs FrameLayout.LayoutParams.
        if (sizeSource != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutAll.getLayoutParams();
            lp.width = sizeSource.getLayoutParams().width;
            lp.height = sizeSource.getLayoutParams().height;
            layoutAll.setLayoutParams(lp);
        }
    }

    protected FixedSizeView() {
        super(null);
    }

    public RelativeLayout sizeSource = null;

    /**
     * Static and non-final, so a change here affects every view that reads these values.
     */
    public static int dialogWidth  = 390;
    public static int smallDialogWidth  = 300;
    public static int mediumDialogWidth  = 340;
    public static int compactDialogWidth  = 300;
    public static int rowHeight  = 40;
    public static int smallPadding  = 20;
    public static int strokeWidth  = 5;
    public static int textSize  = 15;
    public static int dividerWidth = 3;
    public static int marginSmall  = 15;
    public static int marginMedium  = 15;

    public static int idPrimary = 0x06000001;
    public static int idSecondary = 0x06000002;
    public static int idTertiary = 0x06000003;
    public static int colorAccent = 0xffff6c00;
    public static int colorMuted = 0xffb4b4b4;
    public static int colorOrange = 0xffff7800;
    public static int colorLightRed =  0xffea6e00;
    public static int colorDarkBlue = 0xff3b579d;
    public static int colorNavy = 0xff2d4ea1;
    public static int colorDeepBlue = 0xff3b579d;
    public static int colorSlate = 0xff6c7a97;

}
