/*
 * Config values are public static fields of a class loaded by name. initFNPlatInternalMgr must run
 * first. Every getter goes through getFnConfig, which turns any lookup failure into null, so each
 * getter then falls back to its default.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.LogUtil;

/** Reads the channel's config class (static fields looked up by name). */
public class FNPlatInternalMgr {
    private static Class<?> sConfigClass;

    public static void initFNPlatInternalMgr(String configClassName) {
        try {
            sConfigClass = Class.forName(configClassName);
        } catch (ClassNotFoundException e) {
            LogUtil.e("fn config class not found: " + configClassName);
        }
    }

    private static Object getFnConfig(String key) {
        try {
            // A null class (init not run or failed), a missing or non-public field, or an instance
            // field all end here as null.
            return sConfigClass.getField(key).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getBooleanFnConfig(String key, boolean def) {
        Object v = getFnConfig(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // Strings parse case-insensitively: "TRUE" gives true, "yes" gives false.
        return v instanceof String ? Boolean.parseBoolean((String) v) : def;
    }

    public static String getStringFnConfig(String key) {
        Object v = getFnConfig(key);
        return v == null ? "" : String.valueOf(v);
    }

    public static int getIntFnConfig(String key) {
        Object v = getFnConfig(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            // A missing key becomes "null", which fails to parse and gives 0. "12" gives 12.
            return Integer.parseInt(String.valueOf(v));
        } catch (Exception e) {
            return 0;
        }
    }
}
