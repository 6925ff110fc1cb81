/*
 * Builds Facebook and VK share and follow settings, either from a caller's param map or from
 * WelvarenLocalConfig's static values. Each string passes through ValueResolver.resolve with the
 * shared context and the "@@" argument. The context is read once when the class loads, so AppInfo
 * must already hold one by the first use of ShareConfig.
 */
package com.welvaren.base.plugin.base.extension.dialog.share;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.utils.ValueResolver;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 分享配置
 */
public class ShareConfig {

    /**
     * Set by the static initializer on first access to the class; a context AppInfo receives
     * afterwards is not seen here.
     */
    private static Context context = AppInfo.getInstance().getContext();

    public String fbShareTitle;
    public String fbShareDescription;
    public String fbShareImageUrl;
    public String fbShareLink;
    public String fbPageId;
    public String fbLikeUrl;

    public String vkShareTitle;
    public String vkShareDescription;
    public String vkShareImageUrl;
    public String vkShareLink;

    public int vkJoinGroupId;
    public String vkJoinGroupLink;

    /**
     * Private so instances come only from the two factory methods.
     */
    private ShareConfig() {
    }

    /**
     * With null params every string field stays null and vkJoinGroupId stays 0. The group id is
     * read under the key "vkJoinGroupID" with capital ID, unlike the field name, and is the one
     * value not passed through ValueResolver.
     */
    public static ShareConfig fromParams(SsjjHaiWaiParams params) {
        ShareConfig shareConfig = new ShareConfig();
        if (params != null){
            shareConfig.fbShareTitle = ValueResolver.resolve(context, params.getStringParam("fbShareTitle"), "@@");
            shareConfig.fbShareDescription = ValueResolver.resolve(context, params.getStringParam("fbShareDescription"), "@@");
            shareConfig.fbShareImageUrl = ValueResolver.resolve(context, params.getStringParam("fbShareImageUrl"), "@@");
            shareConfig.fbShareLink = ValueResolver.resolve(context, params.getStringParam("fbShareLink"), "@@");
            shareConfig.fbPageId = ValueResolver.resolve(context, params.getStringParam("fbPageId"), "@@");
            shareConfig.fbLikeUrl = ValueResolver.resolve(context, params.getStringParam("fbLikeUrl"), "@@");

            shareConfig.vkShareTitle = ValueResolver.resolve(context, params.getStringParam("vkShareTitle"), "@@");
            shareConfig.vkShareDescription = ValueResolver.resolve(context, params.getStringParam("vkShareDescription"), "@@");
            shareConfig.vkShareImageUrl = ValueResolver.resolve(context, params.getStringParam("vkShareImageUrl"), "@@");
            shareConfig.vkShareLink = ValueResolver.resolve(context, params.getStringParam("vkShareLink"), "@@");

            shareConfig.vkJoinGroupId = params.getIntParam("vkJoinGroupID");
            shareConfig.vkJoinGroupLink = ValueResolver.resolve(context, params.getStringParam("vkJoinGroupLink"), "@@");
        }

        return shareConfig;
    }

    /**
     * Fills only the Facebook page id, like URL, image URL and share link. Titles, descriptions
     * and all VK fields stay null, and vkJoinGroupId stays 0.
     */
    public static ShareConfig fromLocalConfig() {
        ShareConfig shareConfig = new ShareConfig();
        shareConfig.fbPageId = ValueResolver.resolve(context, WelvarenLocalConfig.sFbPageId, "@@");
        shareConfig.fbLikeUrl = ValueResolver.resolve(context, WelvarenLocalConfig.sFbLikeUrl, "@@");
        shareConfig.fbShareImageUrl = ValueResolver.resolve(context, WelvarenLocalConfig.sFbShareImageUrl, "@@");
        shareConfig.fbShareLink = ValueResolver.resolve(context, WelvarenLocalConfig.sFbShareLink, "@@");
        return shareConfig;
    }
}
