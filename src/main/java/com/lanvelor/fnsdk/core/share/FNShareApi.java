package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

/** One share channel (facebook, kakao, twitter, vk); FNShare finds it by its targets. */
public interface FNShareApi {
    /**
     * FNShare routes a share here only when isSurport and checkShare are both true.
     */
    boolean isSurport(String shareTo);

    List<String> getSurportList();

    Bitmap getIcon(String shareTo);

    String getName(String shareTo);

    void init(Activity activity);

    boolean checkShare(String shareTo);

    void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener);

    void release(Activity activity);
}
