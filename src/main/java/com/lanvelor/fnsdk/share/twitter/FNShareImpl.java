/*
 * Shares an FNShareItem to Twitter, with text and an optional image, through the bundled
 * TwitterShare helper. init stores the activity, registers the single target with its name and
 * icon, and initializes the Twitter SDK with the client id. share rejects unknown targets or a
 * null item and then hands off to doShare. doShare picks the image and builds the text,
 * doShareEntry runs the permission check, and doTwitterShare passes the result to the helper's
 * callback.
 */
package com.lanvelor.fnsdk.share.twitter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.lanvelor.fnsdk.platform.util.PermissionUtils;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.IShareCallback;
import com.twitter.sdk.android.tweetcomposer.TwitterShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi {

    /**
     * SHARE_NAME is the display name, and TO_moments is the only target key that init registers.
     */
    public static String SHARE_NAME = "twitter";
    public static String TO_moments = "twitter_moments";

    /**
     * This list, mNames and mIcons are keyed by target string, filled by addSurportList and
     * cleared by reset.
     */
    private final List<String> mSurportList = new ArrayList<>();
    private final Map<String,String> mNames = new HashMap<>();
    private final Map<String, Bitmap> mIcons = new HashMap<>();
    private boolean hasInit = false; // 是否已经进行过初始化
    private Activity mActivity = null;

    @Override
    public boolean isSurport(String shareTo) {
       return mSurportList.contains(shareTo);
    }

    @Override
    public List<String> getSurportList() {
        // Returns the field itself, so a caller's edits change what isSurport accepts.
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
        mIcons.put(to,ShareUtil.getShareIcon(mActivity,to));
    }

    @Override
    public void init(Activity activity) {
        mActivity = activity;
        // Clearing first means a repeated init does not add a duplicate target.
        reset();
        // twitter 只有直接分享，一个入口
        addSurportList(TO_moments,SHARE_NAME);

        // Runs on every init call, after the target lists are filled.
        Twitter.initialize(activity, FNConfigEN.CLIENT_ID);
    }

    @Override
    public boolean checkShare(String shareTo) {
        // twitter 不需要检测是否安装
        return true;
    }

    @Override
    public void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener) {
        // 检测

        // 不支持分享类型
        if (!isSurport(shareTo)) {
            // A null mActivity means init never ran, so the target list is empty.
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
                listener.onFail(item, "參數有誤 item = " + item);
            }
            return;
        }

        // The stored activity is replaced by the caller's each time a share is accepted.
        mActivity = activity;

        if (!hasInit) {
            //twitter 不需要初始化
            hasInit = true;
        }

        doShare(activity, shareTo, item, listener);
    }

    private boolean doShare(Activity activity,
                         String shareTo,
                         final FNShareItem item,
                         final FNShareListener listener){

        String linkUrl = item.link;
        String shareContent = item.title;
        String desc = item.desc;
        String imagePath = "";
        // Image source priority is imagePath, then imageUrl, then thumbPath; if all are empty,
        // imagePath stays "".
        if (!TextUtils.isEmpty(item.imagePath)){
            imagePath = item.imagePath;
        } else if (!TextUtils.isEmpty(item.imageUrl)){
            imagePath = item.imageUrl;
        } else if (!TextUtils.isEmpty(item.thumbPath)){
            imagePath = item.thumbPath;
        }

        LogUtil.i("twitter share text : desc: " +desc + ", link："+linkUrl);
        LogUtil.i("twitter share image :" + imagePath);
        // The text sent is desc and, when present, the link on its own line: desc "Hi" with link L
        // gives "Hi\nL"; title does not appear in the text.
        if (!TextUtils.isEmpty(linkUrl)){
            shareContent = desc + "\n" + linkUrl;
        } else {
            shareContent = desc;
        }
        doShareEntry(activity, shareContent, imagePath, item, listener);

        return true;
    }

    private void doShareEntry(final Activity activity,
                                 final String shareContent,
                                 final String imagePath,
                                 final FNShareItem item,
                                 final FNShareListener listener){
        // The callback ignores code and msg, so the share goes ahead whatever the permission check
        // returns.
        PermissionUtils.doSharePermissionCheck(activity, imagePath, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                doTwitterShare(activity, shareContent, imagePath, item, listener);
            }
        });
    }

    private void doTwitterShare(final Activity activity,
                                 final String shareContent,
                                 final String imagePath,
                                 final FNShareItem item,
                                 final FNShareListener listener){
        try {
            // Success or failure reaches the listener only through this callback.
            TwitterShare.doTwitterShare(activity, shareContent, imagePath, new IShareCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i("share suc : " + result);
                    if (listener != null) listener.onSucceed(item);
                }

                @Override
                public void onFailed(String result) {
                    LogUtil.i("share failed : " + result);
                    if (listener != null) listener.onFail(item, "分享失敗： " + result);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            LogUtil.i("share failed : " + e.getMessage());
            if (listener != null) listener.onFail(item, "分享失敗");
        }
    }

    @Override
    public void release(Activity activity) {

    }
}
