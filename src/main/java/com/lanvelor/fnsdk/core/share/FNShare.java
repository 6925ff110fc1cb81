/*
 * Loads the share channel implementations by class name through RefUtil and keeps those that
 * implement FNShareApi, in CHANNELS order. Each share goes to the first channel that accepts the
 * target. init must run first: before it the list is empty and every share fails.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.RefUtil;

import java.util.ArrayList;
import java.util.List;

/** The game's share entry: init loads the share channels in the build, share picks the one serving the target. */
public class FNShare {
    private static final String[] CHANNELS = {"com.lanvelor.fnsdk.share.facebook.FNShareImpl",
            "com.lanvelor.fnsdk.share.kakao.FNShareImpl", "com.lanvelor.fnsdk.share.twitter.FNShareImpl",
            "com.lanvelor.fnsdk.share.vk.FNShareImpl"};
    private static final FNShare sInstance = new FNShare();
    private final List<FNShareApi> mApis = new ArrayList<>();

    public static FNShare getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        // Classes are loaded only once; later init calls just re-init the channels already loaded.
        if (mApis.isEmpty()) {
            for (String name : CHANNELS) {
                Object api = RefUtil.newInstance(name);
                // A result that is not an FNShareApi, null included, is skipped.
                if (api instanceof FNShareApi) {
                    mApis.add((FNShareApi) api);
                }
            }
        }
        for (FNShareApi api : mApis) {
            api.init(activity);
        }
    }

    public void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener) {
        for (FNShareApi api : mApis) {
            if (api.isSurport(shareTo) && api.checkShare(shareTo)) {
                api.share(activity, shareTo, item, listener);
                return;
            }
        }
        // With no matching channel, failure goes to the listener with the target named in the
        // message.
        if (listener != null) {
            listener.onFail(item, "not support share to " + shareTo);
        }
    }
}
