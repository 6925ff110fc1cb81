/*
 * Static settings read by AdvMax: privacy flags applied after SDK init, the test flag, and the
 * default reward ad unit id.
 */
package com.lanvelor.fnsdk.tool.ad_max;

public class FNToolConfig {
    public static boolean doNotSell = false;
    public static String fn_pluginId = "287";
    public static String fn_pluginTag = "ad_max";
    public static boolean hasUserConsent = true;
    public static boolean isAgeRestrictedUser = false;
    public static boolean isHorizontal = true;
    public static boolean isTest = false;
    /**
     * Used whenever a call gives no AdUnitID or an empty load id.
     */
    public static String rewardId = "YOUR_MAX_AD_UNIT_ID";
    public static String VERSION = "13.0.1-20240328";
}
