/*
 * Builds a share config by laying caller parameters over the local share config, then drives
 * Facebook and VK sharing, Facebook liking and VK group joining. Every result goes through wrap
 * and reply, which tag it with a type_shared value before calling the game's listener. showDialog
 * shows the choice dialog on the UI thread, and its like and join buttons dismiss it after acting.
 * The direct share methods skip the dialog. resolve loads the local config on first use, so
 * calling init first is optional.
 */
package com.welvaren.base.plugin.base.extension.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvaren.base.plugin.base.extension.dialog.share.ShareConfig;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.bean.ShareContent;
import com.welvaren.third.bean.ShareParams;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;

/**
 * Facebook/VK 点赞与分享：弹窗（FacebookShareDialog）以及直接分享、点赞。
 * 回调参数 type_shared 为 fb_share、vk_share、fb_like 或 vk_join，msg 为结果信息。
 */
public class ShareDialogManager {
    /**
     * Local share settings, loaded by init or by the first resolve. They are the fallback for the
     * Facebook fields a caller leaves empty.
     */
    private static ShareConfig localConfig;

    public static void init() {
        localConfig = ShareConfig.fromLocalConfig();
    }

    public static void showDialog(final Activity activity, SsjjHaiWaiParams params, final int type, String picUrl, String title, final SsjjHaiWaiListener listener) {
        // Without an activity nothing can be shown. The listener hears code 1 with type fb_share,
        // whatever type was asked for.
        if (activity == null) {
            reply(listener, 1, "fb_share", "activity is null");
            return;
        }
        final ShareConfig config = resolve(params);
        // The picture and title passed to this method only fill gaps; values already present in
        // params or the local config win.
        if (Ut.isStringEmpty(config.fbShareImageUrl)) {
            config.fbShareImageUrl = picUrl;
        }
        if (Ut.isStringEmpty(config.fbShareTitle)) {
            config.fbShareTitle = title;
        }
        // The dialog must be built on the UI thread, and showDialog may be called from a game
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FacebookShareDialog dialog = new FacebookShareDialog(activity, config, type);
                dialog.setFbShareCallback(wrap(listener, "fb_share"));
                dialog.setVkShareCallback(wrap(listener, "vk_share"));
                dialog.setFbLikeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // activity is non-null here, so likeFacebook returns false only when the
                        // like url is empty. The reply is 0 with "open facebook like page" or 1
                        // with "facebook like url is empty".
                        boolean liked = likeFacebook(activity, config.fbLikeUrl, config.fbShareImageUrl);
                        reply(listener, liked ? 0 : 1, "fb_like", liked ? "open facebook like page" : "facebook like url is empty");
                        dialog.dismiss();
                    }
                });
                dialog.setVkJoinListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The join result arrives later through the VK callback with type vk_join;
                        // the dialog is dismissed right away.
                        VkEntry.getInstance().joinGroup(activity, config.vkJoinGroupId, config.vkJoinGroupLink, wrap(listener, "vk_join"));
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public static void shareFacebook(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        shareToFacebook(activity, resolve(params), wrap(listener, "fb_share"));
    }

    public static void shareVk(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        shareToVk(activity, resolve(params), wrap(listener, "vk_share"));
    }

    /**
     * 打开 Facebook 主页点赞：优先 Facebook 应用，失败时用浏览器；url 为空时返回 false
     */
    public static boolean likeFacebook(Activity activity, String url, String imagePath) {
        if (activity == null || Ut.isStringEmpty(url)) {
            return false;
        }
        Ut.logBaseI("ShareDialogManager", "like facebook: " + url + ", image: " + imagePath);
        // The Facebook app's link is tried first. If no app handles it, startActivity throws and
        // the page opens in a browser. Either way the method returns true, because it reports only
        // the attempt. imagePath appears only in the log line.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + url)));
        } catch (Exception e) {
            Ut.openBrowser(activity, url);
        }
        return true;
    }

    /**
     * Maps the fbShare fields onto ShareContent; empty fields are passed on as they are.
     */
    public static void shareToFacebook(Activity activity, ShareConfig config, PayListener listener) {
        ShareContent content = new ShareContent();
        content.title = config.fbShareTitle;
        content.text = config.fbShareDescription;
        content.link = config.fbShareLink;
        content.image = config.fbShareImageUrl;
        FacebookEntry.getInstance().shareToFB(activity, content, listener);
    }

    /**
     * The VK fields come from the ShareConfig as built, because resolve fills no VK fallbacks.
     */
    public static void shareToVk(Activity activity, ShareConfig config, PayListener listener) {
        ShareParams shareParams = new ShareParams();
        shareParams.title = config.vkShareTitle;
        shareParams.text = config.vkShareDescription;
        shareParams.link = config.vkShareLink;
        shareParams.image = config.vkShareImageUrl;
        VkEntry.getInstance().shareToVK(activity, shareParams, listener);
    }

    /**
     * Null params give the local config alone. Otherwise the config from params is kept, and only
     * fbPageId, fbLikeUrl, fbShareLink and fbShareImageUrl are taken from localConfig when they
     * are empty. For example, params with their own fbShareLink but no fbLikeUrl keep their link
     * and get the local like url.
     */
    private static ShareConfig resolve(SsjjHaiWaiParams params) {
        if (localConfig == null) {
            init();
        }
        if (params == null) {
            return ShareConfig.fromLocalConfig();
        }
        ShareConfig config = ShareConfig.fromParams(params);
        if (Ut.isStringEmpty(config.fbPageId)) {
            config.fbPageId = localConfig.fbPageId;
        }
        if (Ut.isStringEmpty(config.fbLikeUrl)) {
            config.fbLikeUrl = localConfig.fbLikeUrl;
        }
        if (Ut.isStringEmpty(config.fbShareLink)) {
            config.fbShareLink = localConfig.fbShareLink;
        }
        if (Ut.isStringEmpty(config.fbShareImageUrl)) {
            config.fbShareImageUrl = localConfig.fbShareImageUrl;
        }
        return config;
    }

    /**
     * Adapts a third-party PayListener result to the game listener. The code and message pass
     * through unchanged, and the ThirdSdkResult is dropped.
     */
    private static PayListener wrap(final SsjjHaiWaiListener listener, final String type) {
        return new PayListener() {
            @Override
            public void onCallback(int code, String msg, ThirdSdkResult result) {
                reply(listener, code, type, msg);
            }
        };
    }

    /**
     * A null listener drops the result. msg reaches onCallback as given, but a null msg is stored
     * as "" in the params.
     */
    private static void reply(SsjjHaiWaiListener listener, int code, String type, String msg) {
        if (listener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.add("type_shared", type);
            params.add("msg", msg == null ? "" : msg);
            listener.onCallback(code, msg, params);
        }
    }
}
