/*
 * Holds the channel type string that identifies this SDK build.
 */
package com.welvaren.plugin.base;

public class PlatSdkType {
    /**
     * 渠道sdk的类型标识
     */
    public static final String TYPE = "hw1-en";
}
