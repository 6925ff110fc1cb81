package com.welvaren.base.plugin.base;

/** Common base of the SDK's plug-ins (login, …) held by SdkManager. */
public abstract class PluginBase {
}
