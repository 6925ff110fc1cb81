package com.welvaren.base.plugin.base.extension;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.login.LoginDriver;
import com.welvaren.stub.server.StandInServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The game in play (a guest logged in), the SDK's calls by name, and the screens they show. */
public abstract class ExtensionTestBase extends GameTestBase {
    /** One answer of an FNSDK call: its code, message and params. */
    public static final class Answer {
        /**
         * One per callback. A call can answer more than once.
         */
        public final int code;
        public final String msg;
        public final FNParam params;

        Answer(int code, String msg, FNParam params) {
            this.code = code;
            this.msg = msg;
            this.params = params;
        }
    }

    /**
     * Set by loginGuest, and it picks how teardown ends the test.
     */
    private boolean loggedIn;

    /** The SDK's singletons outlive a test: the session ends as the game's exit ends it. */
    @After
    public void endSession() throws Exception {
        if (loggedIn) {
            // Ends the session the way the game's exit does, so the singletons start the next test
            // logged out.
            LoginDriver.endSession();
        } else {
            // No login to end: the SDK (its error reports among it) stays up, as in the game.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                d.dismiss();
            }
        }
        // The clock starts anew with each test: the web view's double-tap guard starts anew too.
        java.lang.reflect.Field lastOpen = WelvarenWebViewActivity.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
    }

    /** Requests that reached the server since the mark (server.received.size()), under the path prefix. */
    protected List<StandInServer.Req> sentSince(int mark, String pathPrefix) {
        List<StandInServer.Req> out = new ArrayList<>();
        List<StandInServer.Req> all = new ArrayList<>(server.received);
        // The mark must not exceed the current count. Unlike Logs.at, a larger mark throws here.
        for (StandInServer.Req r : all.subList(mark, all.size())) {
            if (r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The init is done (what it started on the way, like the system's notification prompt, is left behind). */
    protected void ready() {
        awaitScript("window.inRoll(", 15000);
        pump(1000);
        // Drains the screens the init started, so getNextStartedActivity later sees only what the
        // test starts.
        while (shadowOf(game).getNextStartedActivity() != null) {
            pump(10);
        }
    }

    /** The init is done and a guest has logged in silently; returns the login reply's uid. */
    protected String loginGuest() throws Exception {
        ready();
        // Set before the login, so even a failing login is ended in teardown.
        loggedIn = true;
        send("{\"i2d\":1}");
        String uid = awaitReply(1, 15000).getString("uid");
        // Drops the scripts the login evaluated, so later checks see only new ones.
        CocosJavascriptJavaBridge.evaluated.clear();
        pump(500);
        return uid;
    }

    /** Calls an SDK function by name, the game's way, and keeps every answer it gets. */
    protected static BlockingQueue<Answer> call(String name, String... keyValues) {
        FNParam p = new FNParam();
        // Pairs of key and value; a trailing key without a value is dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        return call(name, p);
    }

    protected static BlockingQueue<Answer> call(String name, FNParam p) {
        final BlockingQueue<Answer> answers = new LinkedBlockingQueue<>();
        // Moves the clock past the SDK's one-second guard, so this call is not dropped as a second
        // open.
        tapLater();
        // The callback may run several times, and the queue keeps every answer in order.
        FNSDK.invoke(name, p, (code, msg, params) -> answers.add(new Answer(code, msg, params)));
        // Lets answers posted to the main looper arrive; await pumps further for later ones.
        pump(300);
        return answers;
    }

    protected static Answer await(BlockingQueue<Answer> answers, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Answer a = answers.poll();
            if (a != null) {
                return a;
            }
            pump(20);
        }
        // fail throws, so the return below is never reached.
        fail("no answer");
        return null;
    }

    /** Waits for a request under the path prefix, since the mark, that passes the test. */
    protected boolean awaitSent(int mark, String pathPrefix, java.util.function.Predicate<StandInServer.Req> test) {
        // A fixed 5-second limit.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (sentSince(mark, pathPrefix).stream().anyMatch(test)) {
                return true;
            }
            pump(50);
        }
        return false;
    }

    /** A user's taps are apart: the SDK drops a second open within a second. */
    protected static void tapLater() {
        // 1500 ms is more than the one-second guard.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
    }

    /** The views of the shown dialogs, the latest first, then of the given activity. */
    protected static List<View> views(Activity activity) {
        List<View> out = LoginDriver.all();
        if (activity != null) {
            LoginDriver.collect(activity.getWindow().getDecorView(), out);
        }
        return out;
    }

    protected static View byText(Activity activity, String text) {
        for (View v : views(activity)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                return v;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T byClass(Activity activity, Class<T> cls) {
        for (View v : views(activity)) {
            if (cls.isInstance(v)) {
                return (T) v;
            }
        }
        return null;
    }

    /** Taps the view with the text (or its nearest clickable parent) and lets the UI run. */
    protected static void tap(Activity activity, String text) {
        View v = byText(activity, text);
        assertNotNull("no view with text " + text, v);
        tap(v);
    }

    protected static void tap(View v) {
        // Lets 1.1 seconds pass on the main looper, past the SDK's one-second guard, so the tap is
        // not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // False means neither the view nor any parent of it could be tapped.
        if (!LoginDriver.tap(v)) {
            fail("nothing to tap at " + v);
        }
        pump(300);
    }

    /** The SDK screen the game started (SdkActivity and its page), created and shown. */
    protected Activity openStartedSdkScreen() {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull("no screen started", started);
        // The started intent is not run by Robolectric, so SdkActivity is built from it here.
        Activity screen = Robolectric.buildActivity(com.welvaren.sdk.SdkActivity.class, started).setup().get();
        pump(300);
        return screen;
    }
}
