/*
 * Share channel that offers a single target, vk_moments, and hands the share to Welvaren's
 * shareToVK. init rebuilds the supported list and the name and icon maps. share rejects unknown
 * targets and a null item; doShare then picks one image source, checks that a local image file
 * exists, and forwards title, description, link and image. The SDK callback's code becomes
 * onSucceed for 0, or onFail otherwise, on the caller's listener.
 */
package com.lanvelor.fnsdk.share.vk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi {

    /**
     * Target key registered by init and matched by isSurport.
     */
    public static String TO_moments = "vk_moments";

    /**
     * These three collections are keyed by target and kept in step by addSurportList and reset.
     */
    private final List<String> mSurportList = new ArrayList<String>();
    private final Map<String, String> mNames = new HashMap<String, String>();
    private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();

    private boolean hasInit = false;// 是否初始化过
    private Activity mActivity = null;

    @Override
    public boolean isSurport(String to) {
        return mSurportList.contains(to);
    }

    @Override
    public List<String> getSurportList() {
        // Returns the internal list itself, so the caller sees later init calls, and any change
        // the caller makes affects isSurport.
        return mSurportList;
    }

    @Override
    public Bitmap getIcon(String to) {
        return mIcons.get(to);
    }

    @Override
    public String getName(String to) {
        return mNames.get(to);
    }

    private void reset() {
        mIcons.clear();
        mNames.clear();
        mSurportList.clear();
    }

    private void addSurportList(String to, String name) {
        mSurportList.add(to);
        mNames.put(to, name);
        // Reads mActivity, so init must assign it before calling this.
        mIcons.put(to, ShareUtil.getShareIcon(mActivity, to));
    }

    @Override
    public void init(Activity activity) {
        this.mActivity = activity;
        // Clearing first keeps repeated init calls from adding vk_moments to the list twice.
        reset();
        addSurportList(TO_moments, "vk");
    }

    @Override
    public void share(Activity activity, String to, final FNShareItem item, final FNShareListener listener) {
        // Before init the list is empty, so every target fails here; a null mActivity is taken as
        // the sign that init never ran.
        if (!isSurport(to)) {
            if (mActivity == null) {
                LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
            }
            if (listener != null) {
                listener.onFail(item, "不支持分享到 " + to);
            }
            return;
        }

        if (item == null) {
            if (listener != null) {
                listener.onFail(item, "參數有誤 item = " + item);
            }
            return;
        }

        // The activity passed here replaces the one given to init.
        this.mActivity = activity;
        if (!hasInit) {
            hasInit = true;
        }

        doShare(activity, to, item, listener);
    }


    private boolean doShare(final Activity activity,
                            String to, final FNShareItem item, final FNShareListener listener) {
        String link = item.link;
        String title = item.title;
        String des = item.desc;
        String imgUrl = item.imagePath;
        // Source priority is imagePath, then imageUrl, then thumbPath; with all three empty the
        // share fails with No Image!.
        if (!TextUtils.isEmpty(item.imagePath)) {
            imgUrl = item.imagePath;
        } else if (!TextUtils.isEmpty(item.imageUrl)) {
            imgUrl = item.imageUrl;
        } else if (!TextUtils.isEmpty(item.thumbPath)) {
            imgUrl = item.thumbPath;
        } else {
            LogUtil.e("Share to vk fail: No Image!");
            if (listener != null) {
                listener.onFail(item, "No Image!");
            }
            return false;
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            // Values starting with http are passed on as remote images without a check. Anything
            // else must name an existing local file, so a missing file fails before the SDK is
            // called.
            if (!imgUrl.startsWith("http")) {
                File file = new File(imgUrl);
                if (!file.exists()) {
                    LogUtil.e("Share to vk fail: Not found local Image file!");
                    if (listener != null) {
                        listener.onFail(item, "Not found local Image file!");
                    }
                    return false;
                }
            }
        }

        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("vkShareTitle", title);
        params.add("vkShareDescription", des);
        params.add("vkShareLink", link);
        params.add("vkShareImageUrl", imgUrl);
        Welvaren.getInstance().shareToVK(activity, params, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                // Code 0 means success; any other code fails, with Share Fail! used when the SDK
                // gives no message.
                if (code == 0) {
                    if (listener != null) {
                        listener.onSucceed(item);
                    }
                } else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(msg)) {
                            msg = "Share Fail!";
                        }
                        listener.onFail(item, msg);
                    }
                }
            }
        });

        // true only means the request was handed to the SDK; share ignores this value, and the
        // result arrives through the listener.
        return true;
    }

    @Override
    public boolean checkShare(String to) {
        // Reports every target as shareable, independent of isSurport.
        return true;
    }

    @Override
    public void release(Activity activity) {

    }

}
