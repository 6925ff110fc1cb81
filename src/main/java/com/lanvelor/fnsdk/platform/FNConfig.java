package com.lanvelor.fnsdk.platform;

/** The FN ids of this build, filled by FNAdapterHW from the channel adapter. */
public class FNConfig {
    /**
     * Empty until FNAdapterHW copies the channel ids in.
     */
    public static String fn_gameId = "";
    public static String fn_platformId = "";
    public static String fn_platformTag = "";
}
