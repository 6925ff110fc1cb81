/*
 * Implements VK sharing and group joining on top of the older VK SDK, using whatever token is
 * current. Each public entry stores the activity, listener and arguments in fields, then either
 * acts at once or, if no token exists, sets pending flags and VkEntry.awaitingSocialCallback and
 * starts a login. VkEntry later passes the login result to callSocialMethod, which resumes or
 * fails the pending action. Sharing resolves the image to a local file, downloading remote images
 * into a cache named by the URL's MD5, before opening the VK share dialog. Joining first asks
 * groups.isMember and calls groups.join only for a non-member.
 */
package com.welvaren.third.vk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.welvaren.third.bean.ShareParams;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.io.File;

import org.json.JSONException;

public class VkSocialImpl implements PurchaseProvider {
    /**
     * These static flags are set before a login and cleared when the login result arrives, so a
     * pending join or share runs at most once.
     */
    public static boolean joinPending = false;
    public static boolean sharePending = false;
    public static boolean shareAwaitingLogin = false;
    /**
     * These hold the latest call's arguments; a new share or join overwrites the callback and
     * activity that any still-pending action will use.
     */
    private PayListener callback;
    private Activity activity;
    private ShareParams shareParams;
    private Integer groupId;
    private String groupUrl;

    public VkSocialImpl() {
    }

    @Override
    public boolean hasLib() {
        boolean lib = false;
        try {
            // Social availability depends only on whether the older SDK's token class loads;
            // ClassNotFoundException is the only failure caught.
            Class.forName("com.vk.sdk.VKAccessToken");
            lib = true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonI("VkSocialImpl", "vk social lib is not exist");

        }
        return lib;
    }

    @Override
    public boolean init(Context context, ThirdSdkResult params, PayListener callback) {
        return false;
    }

    public boolean invoke(String funcName, ThirdSdkResult params, PayListener callback) {
        return false;
    }

    /**
     * Stores the inputs, then startShare either shares now or defers until a login completes.
     */
    public void shareToVK(Activity activity, ShareParams shareParams, PayListener listener) {
        this.activity = activity;
        this.callback = listener;
        this.shareParams = shareParams;
        startShare();

    }

    public void joinGroup(Activity activity, Integer groupId, String groupUrl, PayListener listener) {
        this.activity = activity;
        this.groupId = groupId;
        this.groupUrl = groupUrl;
        this.callback = listener;

        try {
            // With no current token the join is deferred: joinPending stays set until
            // callSocialMethod sees the login result that VkEntry routes back.
            if (VKAccessToken.currentToken() == null) {
                //login
                joinPending = true;
                VkEntry.awaitingSocialCallback = true;
                VkEntry.getInstance().login(activity);
            } else {
                //join group
                checkAndJoinGroup();
            }
        } catch (Throwable t) {
            // Any throwable here, for example an SDK class missing at call time, is reported with
            // code 1 instead of being thrown to the caller.
            if (callback != null)
                callback.onCallback(1, "join exception: " + t.getMessage(), null);
        }

    }

    public void callSocialMethod(int resultCode) {
        // 0 means the login succeeded. Join and share are checked independently, so both run if
        // both were pending. On failure both flags are cleared and only the current callback hears
        // code 1.
        if (resultCode == 0) {
            if (joinPending) {
                joinPending = false;
                //login successful, start join group
                Ut.logCommonI("vk login successful and start join group");
                checkAndJoinGroup();
            }
            if (sharePending) {
                sharePending = false;
                //login successful, start share
                Ut.logCommonI("vk login successful and start share");
                startShare();
            }
        } else {
            joinPending = false;
            sharePending = false;
            if (callback != null)
                callback.onCallback(1, "vk login failed", null);
        }
    }

    private void startShare() {
        try {
            if (VKAccessToken.currentToken() == null) {
                //login
                shareAwaitingLogin = true;
                sharePending = true;
                VkEntry.awaitingSocialCallback = true;
                VkEntry.getInstance().login(activity);
            } else {
                //share
                if (shareParams == null) {
                    Ut.logCommonE("VkSocialImpl", "vk share params error!");
                    if (callback != null)
                        callback.onCallback(1, "vk share params error!", null);
                    return;
                }
                // An image string without http is treated as a local file path and shared
                // directly; only URLs go through the download cache.
                if (!shareParams.image.contains("http")) {
                    shareWithDialog(activity, shareParams.title, shareParams.link, shareParams.image, shareParams.text, callback);
                    return;
                }
                String url = shareParams.image;
                // The path is the files dir plus welvaren/cache/vk/ plus the URL's MD5, so the
                // same URL always maps to the same file and a later share skips the download.
                String dir = getCacheDirPath(activity);
                //先判断文件是否存在，如果存在就不要再下图片
                String fileName = getImageCacheKey(url);
                final String filePath = dir + fileName;

                if (!Ut.isStringEmpty(filePath)) {
                    try {
                        File file = new File(filePath);
                        if (file.exists()) {
                            Ut.logBaseI("VkSocialImpl", "vk share image existed: " + fileName);
                            shareWithDialog(activity, shareParams.title, shareParams.link, filePath, shareParams.text, callback);
                            return;
                        }
                    } catch (Exception e) {

                    }

                }
                // The download result arrives through this callback: success shares from the
                // cached filePath, and failure reports code 1 without showing any dialog.
                HttpRequest httpReq = new HttpRequest.Builder()
                        .method(HttpRequest.Method.GET)
                        .download(url, dir, fileName, new HttpCallback() {
                            @Override
                            public void onSuccess(HttpResponse httpRespInfo) {
                                Ut.logBaseI("VkSocialImpl", "vk share image download successful");
                                shareWithDialog(activity, shareParams.title, shareParams.link, filePath, shareParams.text, callback);
                            }

                            @Override
                            public void onFailure(HttpError error) {
                                Ut.logBaseE("VkSocialImpl", "vk share image download failed");
                                if (callback != null)
                                    callback.onCallback(1, "vk share image download failed", null);
                            }
                        })
                        .build();
                HttpHelper.getInstance().execute(httpReq);

            }
        } catch (Throwable t) {
            if (callback != null)
                callback.onCallback(1, "vk share exception: " + t.getMessage(), null);
        }
    }


    /**
     * Builds the share dialog from whatever parts are given: text only if desc is non-null, a link
     * only when both url and title are present, and an image only if the file decodes. A missing
     * or undecodable image still shows the dialog without it. Completion maps to code 0, cancel to
     * 2 and error to 1.
     */
    private void shareWithDialog(Activity activity, final String title, String url, String bitmapPath, final String desc, final PayListener listener) {
        VKShareDialogBuilder builder = new VKShareDialogBuilder();
        if (desc != null)
            builder.setText(desc);

        if (url != null && title != null)
            builder.setAttachmentLink(url, title);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
            if (bitmap != null) {
                // The decoded bitmap is uploaded as a PNG attachment.
                VKUploadImage img = new VKUploadImage(bitmap, VKImageParameters.pngImage());
                builder.setAttachmentImages(new VKUploadImage[]{img});

            } else
                Ut.logCommonE("分享的bitmap为空");
        } catch (Exception e) {
        }


        builder.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
            public void onVkShareComplete(int postId) {
                if (listener != null) {
                    listener.onCallback(0, null, null);
                }
            }

            public void onVkShareCancel() {
                if (listener != null) {
                    listener.onCallback(2, null, null);
                }
            }

            public void onVkShareError(VKError error) {
                if (listener != null) {
                    listener.onCallback(1, null, null);
                }
            }
        });
        // Shown through the activity's framework fragment manager, so the activity stored by the
        // caller is required here.
        builder.show(activity.getFragmentManager(), "поделиться B\u041a");

    }

    private void checkAndJoinGroup() {
        // Both activity and groupId are required; if either is missing, the callback gets code 1
        // and no request is sent.
        if (activity == null) {
            if (callback != null) {
                callback.onCallback(1, "activity is null", null);
            }
            return;
        }
        if (groupId == null) {
            if (callback != null) {
                callback.onCallback(1, "groupId is null", null);
            }
            return;
        }
        VKRequest request = new VKRequest(
                "groups.isMember",
                VKParameters.from("group_id", groupId, "user_id", VKSdk.getAccessToken().userId)
        );
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                try {
                    // The API answers 1 for a member. That case opens the group in the VK app when
                    // installed and still reports code 1 with "already join", so callers cannot
                    // treat it as a new join.
                    if ("1".equals(response.json.getString("response"))) {
                        //already joined
                        openVkApp();
                        if (callback != null)
                            callback.onCallback(1, "already join", null);
                        Ut.logCommonE("VkSocialImpl", "already join vk group");
                        Ut.toastMsg(activity, "already join");
                    } else {
                        // A groups.join failure reports code 2, whereas an isMember failure
                        // reports code 1.
                        VKRequest request = new VKRequest("groups.join", VKParameters.from("group_id", groupId, "not_sure", 0));
                        request.executeWithListener(new VKRequest.VKRequestListener() {
                            @Override
                            public void onComplete(VKResponse response) {
                                if (callback != null)
                                    callback.onCallback(0, "success", null);
                                Ut.toastMsg(activity, "join success");
                                Ut.logCommonI("VkSocialImpl", "join vk group successful");
                            }

                            @Override
                            public void onError(VKError error) {
                                if (callback != null)
                                    callback.onCallback(2, error.toString(), null);
                                Ut.logCommonE("VkSocialImpl", "join vk group failed");
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply without a response field ends in code 1 with the parse error's text.
                    if (callback != null)
                        callback.onCallback(1, e.toString(), null);
                }
            }

            @Override
            public void onError(VKError error) {
                if (callback != null)
                    callback.onCallback(1, error.toString(), null);
            }
        });

    }

    private void openVkApp() {
        PackageInfo info = null;
        try {
            // The group URL is opened only when the official VK app package is installed;
            // otherwise this does nothing.
            info = activity.getPackageManager().getPackageInfo("com.vkontakte.android", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(groupUrl));
                activity.startActivity(i);
            } catch (Exception e) {
                Ut.logCommonException(e);
            }
        }
    }

    private String getCacheDirPath(Context context) {
        // getFilesDir is app-private storage, so writing the image cache needs no storage
        // permission.
        return context.getFilesDir() + "/welvaren/cache/vk/";
    }

    private String getImageCacheKey(String url) {
        // 去除掉不能作为文件名的字符
        if (!Ut.isStringEmpty(url)) {
            // An empty URL only logs an error and yields an empty name instead of a hash.
            String fileName = Ut.md5(url);
            return fileName;
        } else {
            Ut.logBaseE("vk share image illegal:" + url);
            return "";
        }


    }


}
