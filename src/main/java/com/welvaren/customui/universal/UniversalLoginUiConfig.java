package com.welvaren.customui.universal;

/** Size, in dp, of the background behind every view of the universal UI set. */
public class UniversalLoginUiConfig {

    /**
     * Width 360 and height 300 form one pair shared by every view of the set.
     */
    public static final int LAYOUT_BG_VIEW_UNIFIED_WIDTH = 360;
    public static final int LAYOUT_BG_VIEW_UNIFIED_HEIGHT = 300;
}
