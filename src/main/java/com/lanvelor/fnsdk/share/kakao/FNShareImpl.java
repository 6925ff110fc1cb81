/*
 * Shares an FNShareItem to KakaoTalk through the Kakao link SDK for two share targets. init must
 * run first: it stores the activity and fills the supported-target list, names and icons that
 * share checks against. An accepted share checks that Kakao link is available, then shows a
 * progress dialog and takes one of two routes. With a local image path it checks read permission,
 * may shrink the file, uploads it and builds a feed template from the returned URL; without one it
 * builds the template with an empty image URL. Both routes end in sendTemplate, which adds
 * Welvaren device and session values as server callback args and launches the link intent.
 */
package com.lanvelor.fnsdk.share.kakao;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.link.LinkClient;
import com.kakao.sdk.link.model.ImageUploadResult;
import com.kakao.sdk.link.model.LinkResult;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;
import com.kakao.sdk.template.model.Social;
import com.kakao.sdk.user.UserApiClient;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.core.util.FileUtils;
import com.lanvelor.fnsdk.platform.FNAdapterHW;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.lanvelor.fnsdk.platform.util.PermissionUtils;
import com.lanvelor.fnsdk.share.utils.ImageUtils;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class FNShareImpl implements FNShareApi {

    /**
     * These are the only two target keys that init registers, and both get the display name
     * "Kakao"; share rejects any other key.
     */
    public static String TO_messages = "kakao_moments";
    public static String TO_messages2 = "kakao_messages";

    /**
     * This list, mNames and mIcons are keyed by the same target string, filled together by
     * addSurportList and cleared together by reset.
     */
    private final List<String> mSurportList = new ArrayList<>();
    private final Map<String,String> mNames = new HashMap<>();
    private final Map<String, Bitmap> mIcons = new HashMap<>();
    private boolean hasInit = false; // 是否已经进行过初始化
    /**
     * Set by init and replaced by each share that passes its checks; the availability check,
     * dialog, permission check, temp path and intent launch all use it, so it must be non-null
     * before doShare runs.
     */
    private Activity mActivity = null;

    @Override
    public boolean isSurport(String shareTo) {
        // Returns false for every target until init has filled the list.
        return mSurportList.contains(shareTo);
    }

    @Override
    public List<String> getSurportList() {
        // Returns the field itself rather than a copy, so a caller that edits this list changes
        // what isSurport accepts.
        return mSurportList;
    }

    @Override
    public Bitmap getIcon(String shareTo) {
        return mIcons.get(shareTo);
    }

    @Override
    public String getName(String shareTo) {
        return mNames.get(shareTo);
    }

    private void reset(){
        mIcons.clear();
        mNames.clear();
        mSurportList.clear();
    }

    private void addSurportList(String to,String name){
        mSurportList.add(to);
        mNames.put(to,name);
        // The icon lookup uses mActivity, which init sets before calling this.
        mIcons.put(to,ShareUtil.getShareIcon(mActivity,to));
    }

    @Override
    public void init(Activity activity) {
        mActivity = activity;
        // Clearing first means a second init call does not add duplicate keys to the list.
        reset();
        addSurportList(TO_messages,"Kakao");
        addSurportList(TO_messages2,"Kakao");
    }

    @Override
    public boolean checkShare(String shareTo) {
        // Always true; whether Kakao link can actually be used is checked later, in doShare.
        return true;
    }

    @Override
    public void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener) {
        // 检测

        // 不支持分享类型
        if (!isSurport(shareTo)) {
            // A null mActivity means init never ran, which leaves the supported list empty.
            if (mActivity == null) {
                LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
            }
            if (listener != null) {
                listener.onFail(item, "不支持分享到 " + shareTo);
            }
            return;
        }

        // 必要的值为空
        if (item == null) {
            if (listener != null) {
                // item is null on this path, so the listener gets null and the message ends in
                // "null".
                listener.onFail(item, "參數有誤 item = " + item);
            }
            return;
        }

        // Rebinds to the caller's activity so the following Kakao calls and the intent launch use
        // the current screen.
        mActivity = activity;

        if (!hasInit) {
            hasInit = true;
        }

        doShare(activity, shareTo, item, listener);
    }

    private boolean doShare(Activity activity, String shareTo, final FNShareItem item, final FNShareListener listener){
        // check that Kakao link is available
        if (!LinkClient.getInstance().isKakaoLinkAvailable(mActivity)){
            if (listener != null) listener.onFail(item,"Kakao link unavailable");
            return false;
        }

        kakaoShare(item, listener);
        return true;
    }

    private void kakaoShare(final FNShareItem item, final FNShareListener listener){
        // The progress dialog is shown before any async work. Every exit path dismisses it and
        // tells the listener.
        Dialog dialog = ProgressDialog.show(mActivity, "", "loading...", true);
        // Only a non-empty local imagePath takes the upload route; imageUrl and thumbPath are not
        // consulted here.
        if (!TextUtils.isEmpty(item.imagePath)){
            PermissionUtils.doSharePermissionCheck(mActivity, item.imagePath, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams data) {
                    // Code 0 means the image can be read; any other code fails the share with the
                    // helper's message.
                    if (code == 0) {
                        // Returns either the original file or a new compressed temp file,
                        // depending on isCompress and the image size.
                        File file = createShareFile(item.imagePath, item.isCompress);
                        LinkClient.getInstance().uploadImage(file,true,new Function2<ImageUploadResult, Throwable, Unit>(){
                            @Override
                            public Unit invoke(ImageUploadResult imageUploadResult, Throwable throwable) {
                                if (throwable != null){
                                    // failed
                                    if (dialog != null) dialog.dismiss();
                                    LogUtil.e("Failed to upload image: " + throwable.getMessage());
                                    if (listener != null) listener.onFail(item, "Failed to upload image: " + throwable.getMessage());
                                } else if (imageUploadResult != null){
                                    // Success
                                    LogUtil.i("Succeeded in upload an image.\n" + imageUploadResult.getInfos().getOriginal());
                                    // The URL of the original-size entry in the upload reply is
                                    // what the feed content shows; without that entry there is no
                                    // image URL, so the share fails.
                                    if (imageUploadResult.getInfos().getOriginal() != null){
                                        String finalImageUrl = imageUploadResult.getInfos().getOriginal().getUrl();
                                        FeedTemplate template = createShareTemplate(finalImageUrl, item);
                                        sendTemplate(template,item,dialog,listener);
                                    } else {
                                        if (dialog != null) dialog.dismiss();
                                        if (listener != null) listener.onFail(item, "Failed to upload image: no image info");
                                    }
                                } else {
                                    if (dialog != null) dialog.dismiss();
                                    if (listener != null) listener.onFail(item, "Failed to upload image");
                                }
                                // Returning null satisfies the Kotlin Unit return type from Java.
                                return null;
                            }
                        });
                    } else {
                        if (dialog != null) dialog.dismiss();
                        if (listener != null) listener.onFail(item, "No permission to read the image: " + msg);
                    }
                }
            });
        } else {
            // No image: the template is built with an empty image URL.
            FeedTemplate feedTemplate = createShareTemplate(item);

            sendTemplate(feedTemplate,item,dialog,listener);
        }
    }

    /**
     * This collects device and session values from Welvaren and passes them as serverCallbackArgs in
     * the Kakao link. The link intent is then started and the share reported as succeeded.
     */
    private void sendTemplate(final FeedTemplate feedTemplate,final FNShareItem item,final Dialog dialog, final FNShareListener listener){
        Welvaren.getInstance().getWelvarenData(mActivity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (i == 0){
                    if (ssjjHaiWaiParams != null){
                        String did = ssjjHaiWaiParams.getStringParam("did");
                        String sdkVersion = ssjjHaiWaiParams.getStringParam(
                                "sdkVersion");
                        String spec_lang = ssjjHaiWaiParams.getStringParam("spec_lang");

                        // Values come from adapter static fields, config, the log manager and the
                        // Welvaren reply; any may be null, which HashMap accepts.
                        Map<String, String> serverCallbackArgs = new HashMap<>();
                        serverCallbackArgs.put("autoStr", FNAdapterHW.sAutoStr);
                        serverCallbackArgs.put("client_id", FNConfigEN.CLIENT_ID);
                        serverCallbackArgs.put("server_id", FNAdapterHW.sServerId);
                        serverCallbackArgs.put("role_id", FNAdapterHW.sRoleId);
                        serverCallbackArgs.put("did", did);
                        serverCallbackArgs.put("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
                        serverCallbackArgs.put("sdkVersion", sdkVersion);
                        // Whole seconds since the epoch: 12345678 ms becomes "12345".
                        serverCallbackArgs.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

                        // A null model or release string is replaced by "" so the args never carry
                        // null for these two keys.
                        String device = Build.MODEL == null ? "" : Build.MODEL;
                        serverCallbackArgs.put("device", device);
                        String osversion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
                        serverCallbackArgs.put("osVersion", osversion);

                        serverCallbackArgs.put("spec_lang", spec_lang);

                        LinkClient.getInstance().defaultTemplate(mActivity,feedTemplate, serverCallbackArgs, new Function2<LinkResult, Throwable, Unit>() {
                            @Override
                            public Unit invoke(LinkResult linkResult, Throwable throwable) {
                                // Dismissed before the branches, so it closes whatever the result.
                                if (dialog != null) dialog.dismiss();
                                if (throwable != null) {
                                    // failed
                                    LogUtil.e("Kakao create template failed: " + throwable.getMessage());
                                    if (listener != null) listener.onFail(item,"Failed to create template: " + throwable.getMessage());
                                } else if (linkResult != null){
                                    // Succeed
                                    LogUtil.i("Kakao create template successful.\n" + linkResult.getIntent());
                                    // Success is reported once the Kakao intent is started, not
                                    // when the user finishes sending.
                                    mActivity.startActivity(linkResult.getIntent());
                                    if (listener != null) listener.onSucceed(item);
                                }
                                return null;
                            }
                        });

                    } else {
                        // Welvaren reported success but gave no params, so there are no values for
                        // the callback args.
                        if (dialog != null) dialog.dismiss();
                        if (listener != null) listener.onFail(item, "No sdk data");
                    }
                } else {
                    if (dialog != null) dialog.dismiss();
                    if (listener != null) listener.onFail(item, "Failed to get sdk data: " + s);
                }
            }
        });
    }

    private File createShareFile(String originPath, boolean isCompress){
        // Without isCompress the original path is used as is.
        if (isCompress){
            try {
                // 解析原图
                Bitmap bitmap = ImageUtils.coverToBitmap(originPath);
                // 创建临时文件
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Encodes to JPEG at quality 100 in memory only to measure its size; these
                    // bytes are not written anywhere.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // Size is in whole kilobytes of the re-encoded JPEG: 3,000,000 bytes / 1024 =
                    // 2929, which is not under 2048, so it compresses; 1,500,000 bytes gives 1464
                    // and keeps the original file.
                    if (baos.toByteArray().length / 1024 < 2 * 1024) { //判断如果图片大于2M,进行压缩
                        LogUtil.i("图片没超过2M，不需要压缩");
                        return new File(originPath);
                    } else {
                        LogUtil.i("图片超过2M，需要压缩");
                        // The compressed image goes to tempImage/TEMP_IMG_<millis>.<original
                        // extension> under the app's external files dir; the millisecond stamp
                        // keeps the names apart.
                        return ImageUtils.bitmapToFile(ImageUtils.compressImage(bitmap, 2 * 1024), mActivity.getExternalFilesDir("") + File.separator + "tempImage" + File.separator + "TEMP_IMG_" + System.currentTimeMillis() + "." + FileUtils.getFileExt(originPath));
                    }
                }
            } catch (Exception e){
                // Any failure while decoding or compressing falls back to the original file.
                return new File(originPath);
            }
            // Reached when the bitmap could not be decoded.
            return new File(originPath);

        } else {
            return new File(originPath);
        }
    }

    private FeedTemplate createShareTemplate(FNShareItem item) {
        // Empty URL because the no-image route has no uploaded image.
        return createShareTemplate("", item);
    }

    private FeedTemplate createShareTemplate(String finalImageUrl, FNShareItem item) {
        // The same item link fills both URL slots of the Kakao Link.
        Link link = new Link(item.link, item.link);
        Content content = new Content(item.title, finalImageUrl , link, item.desc);
        Social social = new Social();
        List<Button> buttons = new ArrayList<>();
        // One button, whose text and target come from the item's Kakao-specific fields.
        Button b1 = new Button(item.kakaoButtonText, new Link(item.kakaoButtonLink, item.kakaoButtonLink));
        buttons.add(b1);

        FeedTemplate feedTemplate = new FeedTemplate(content, social, buttons);

        return feedTemplate;
    }

    /**
     * Uses KakaoTalk app login when it is available and account login otherwise; both callbacks
     * only log the result and tell no listener.
     */
    private void kakaoLogin(Activity activity){
        if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(activity)){
            UserApiClient.getInstance().loginWithKakaoTalk(activity, new Function2<OAuthToken, Throwable, Unit>() {
                @Override
                public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                    if (throwable != null){
                        LogUtil.e("Login failed: " + throwable.getMessage());
                    } else if (oAuthToken != null){
                        LogUtil.i("Kakao login success");
                    }
                    return null;
                }
            });
        } else {
            UserApiClient.getInstance().loginWithKakaoAccount(activity, new Function2<OAuthToken, Throwable, Unit>() {
                @Override
                public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                    if (throwable != null){
                        LogUtil.e("Login failed: " + throwable.getMessage());
                    } else if (oAuthToken != null){
                        LogUtil.i("Kakao login success");
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public void release(Activity activity) {

    }
}
