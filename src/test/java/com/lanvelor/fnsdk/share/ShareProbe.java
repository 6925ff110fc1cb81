package com.lanvelor.fnsdk.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** One share through the FN share API, and the result its listener got ("ok" or the failure message). */
public class ShareProbe implements FNShareListener {
    /**
     * volatile because the listener may be called off the test thread while await polls.
     */
    public volatile String result;

    /** A small PNG in the game's files, for the items that share an image. */
    public static String image(Activity game, String name) throws Exception {
        File file = new File(game.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 4x4, so tests can check the shared bitmap's width.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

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
        // init runs before every share on the same singleton.
        FNShare.getInstance().init(game);
        FNShare.getInstance().share(game, to, item, probe);
        // Runs what the share posted to the main looper. A failure reported at once is already in
        // result on return.
        shadowOf(Looper.getMainLooper()).idle();
        return probe;
    }

    /** Builds the screen the game started for a result (the VK sign-in, the Twitter composer). */
    public static Activity openStarted(Activity game) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("no screen was started for a result");
        }
        // The started intent must name an explicit component, or getComponent returns null here.
        Class<? extends Activity> cls = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the game, as Android does. */
    public static void returnResult(Activity game, Activity screen) {
        // Idles first, so work from a click finishes before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        if (!screen.isFinishing()) {
            throw new AssertionError(screen + " did not finish");
        }
        ShadowActivity s = shadowOf(screen);
        // The screen's own intent goes back as the request, with the result code and data the
        // screen set.
        shadowOf(game).receiveResult(screen.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** The screen's view showing exactly this text, or null. */
    public static View byText(View v, String text) {
        // Depth-first search in child order; the first match wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (running the main looper) for the listener's result. */
    public String await(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Returns null if no result came in time. The main looper is idled between checks so
        // main-thread callbacks can run.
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
