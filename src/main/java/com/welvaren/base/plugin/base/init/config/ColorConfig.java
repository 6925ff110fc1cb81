/*
 * Holds the SDK's view colours as shared static strings that any view can read. load creates the
 * channel's colour class by name, and that class's constructor assigns these fields. If the class
 * is absent or fails, the defaults stay. Views see channel colours only if load ran before they
 * read them; the context argument is not used.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.utils.Ut;

/**
 * Colours ("#AARRGGBB") of the SDK's views. load builds the channel subclass
 * (com.welvaren.plugin.base.init.config.PlatColorConfig) by class name; its constructor overrides
 * the defaults below.
 */
public class ColorConfig {
    /**
     * Defaults. Buttons use main and sub or deep and light background pairs, each with a matching
     * stroke and text colour.
     */
    public static String sPrimaryThemeColor = "#FFFF8A00";
    public static String sThemeTextColor = "#FF333333";
    public static String sPrimaryTextColor = "#FF1A1A1A";
    public static String sSecondaryTextColor = "#FF999999";
    public static String sSpecialTextColor = "#FFFF8A00";
    public static String sProtocolTextColor = "#FF3F8CFF";
    public static String sAutoLoginTextColor = "#FFFF8A00";
    public static String sRegularBgColor = "#FFFFFFFF";
    public static String sSpecialBgColor = "#FFF5F5F5";
    public static String sRegularBtnBgColor = "#FFF2F2F2";
    public static String sPrimaryDividerColor = "#FFE5E5E5";
    public static String sPrimaryBtnMainBgColor = "#FFFF9F1C";
    public static String sPrimaryBtnSubBgColor = "#FFFF7A00";
    /**
     * Same RGB as sPrimaryBtnMainBgColor, with alpha 80 hex, about half opacity.
     */
    public static String sPrimaryBtnMainBgTranslucentColor = "#80FF9F1C";
    public static String sPrimaryBtnStrokeColor = "#FFFF7A00";
    public static String sPrimaryBtnTextColor = "#FFFFFFFF";
    public static String sDialogPositiveBtnColorDeep = "#FFFF7A00";
    public static String sDialogPositiveBtnColorLight = "#FFFF9F1C";
    public static String sDialogPositiveBtnStrokeColor = "#FFFF7A00";
    public static String sDialogPositiveBtnTextColor = "#FFFFFFFF";
    public static String sDialogNegativeBtnColorDeep = "#FFE0E0E0";
    public static String sDialogNegativeBtnColorLight = "#FFF5F5F5";
    public static String sDialogNegativeBtnStrokeColor = "#FFCCCCCC";
    public static String sDialogNegativeBtnTextColor = "#FF333333";
    public static String sInputBarBgColor = "#FFF5F5F5";
    public static String sInputBarStrokeColor = "#FFE0E0E0";
    public static String sInputBarTextColor = "#FF333333";
    public static String sLoginWayBtnBgColor = "#FFFFFFFF";
    public static String sLoginWayBtnStrokeColor = "#FFE0E0E0";
    public static String sLoginWayBtnTextColor = "#FF333333";

    /**
     * Throwable is caught, so a missing class or an error in its constructor is only logged and
     * the defaults stay.
     */
    public static void load(Context context) {
        try {
            Class.forName("com.welvaren.plugin.base.init.config.PlatColorConfig").getConstructor().newInstance();
        } catch (Throwable e) {
            Ut.logBaseI("ColorConfig", "no channel colours: " + e);
        }
    }
}
