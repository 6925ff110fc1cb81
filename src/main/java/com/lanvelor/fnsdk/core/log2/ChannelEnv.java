package com.lanvelor.fnsdk.core.log2;

/**
 * Process-wide static state; setting it affects every later reader.
 */
public class ChannelEnv {
    /** Device id set by the welvaren layer (FnSdkUtils.setHwDeviceId); FNInfo prefers it. */
    public static String hwDeviceId = "";
}
