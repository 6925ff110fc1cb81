/*
 * Defines the SDK version string as a compile-time constant.
 */
package com.welvaren.plugin.base;

public class Version {

    public static final String SDK_VERSION = "4.1.12.2";
}
