/*
 * The event-log address is read from SiteConfig.sDcsSite once, when the class loads, so later site
 * changes don't reach it.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import com.welvaren.base.plugin.base.init.net.SiteConfig;

/**
 * 助手接口地址
 */
public class ApiUrls {
    public static String eventLogUrl = SiteConfig.sDcsSite + "assistant/event_log";
}
