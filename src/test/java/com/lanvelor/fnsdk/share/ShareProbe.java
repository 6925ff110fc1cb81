package com.lanvelor.fnsdk.share;

import android.app.Activity;
import android.os.Looper;

import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;

import static org.robolectric.Shadows.shadowOf;

/** One share through the FN share API, and the result its listener got ("ok" or the failure message). */
public class ShareProbe implements FNShareListener {
    public volatile String result;

    public static FNShareItem item(String type, String title, String desc, String link) {
        FNShareItem item = new FNShareItem();
        item.shareType = type;
        item.title = title;
        item.desc = desc;
        item.link = link;
        return item;
    }

    public static ShareProbe share(Activity game, String to, FNShareItem item) {
        ShareProbe probe = new ShareProbe();
        FNShare.getInstance().init(game);
        FNShare.getInstance().share(game, to, item, probe);
        shadowOf(Looper.getMainLooper()).idle();
        return probe;
    }

    /** Waits (running the main looper) for the listener's result. */
    public String await(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result;
    }

    @Override
    public void onSucceed(FNShareItem item) {
        result = "ok";
    }

    @Override
    public void onFail(FNShareItem item, String msg) {
        result = msg;
    }
}
