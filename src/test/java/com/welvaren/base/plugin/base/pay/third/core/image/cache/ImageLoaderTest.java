package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

import java.io.File;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The channel icons of the pay sheet: downloaded once, kept on disk and in memory. */
public class ImageLoaderTest extends PayTestBase {

    /**
     * The full URL is the cache key; the cached file's name is its MD5.
     */
    private static final String ICON = StandInServer.BASE + "webpay/standin/icon?name=paypal";

    @Test
    public void iconIsDownloadedOnceThenTakenFromDiskAndMemory() throws Exception {
        login();
        Activity act = openPayScreen("gem_300", "4.99");
        chooseRegion(act, "Global");
        awaitText(act.getWindow().getDecorView(), "USD4.99", 5000);
        // The download is asynchronous, so the loop waits for the server's icon to replace the
        // placeholder.
        long end = System.currentTimeMillis() + 5000;
        ImageView logo = logo(act);
        while (!isIcon(logo.getDrawable()) && System.currentTimeMillis() < end) {
            pump(50);
        }
        assertTrue(isIcon(logo.getDrawable()));
        assertEquals(1, downloads());
        // The file name is the 32 lowercase hex digits of the URL's MD5.
        File file = new File(act.getFilesDir(), "welvaren/cache/haiwai/" + md5(ICON));
        assertTrue(file.exists());

        // A new pay screen has an empty memory cache: the icon comes from the disk at once.
        Activity second = openPayScreen("gem_300", "4.99");
        // This is checked right after openPayScreen, with no further wait.
        assertTrue(isIcon(logo(second).getDrawable()));
        // Without the file, the icon loaded before is still in memory.
        assertTrue(file.delete());
        // logo() binds a fresh row each time. With the file gone, only the memory cache can supply
        // the icon.
        assertTrue(isIcon(logo(second).getDrawable()));
        pump(500);
        // After a further pump there is still no second download.
        assertEquals(1, downloads());
    }

    /** The logo of a newly bound PayPal row of the channel list. */
    private static ImageView logo(Activity act) {
        return all(row(act.getWindow().getDecorView(), "PayPal").findViewById(10002), ImageView.class).get(0);
    }

    /** The server's 8x8 icon (the bundled placeholders are 16x16). */
    private static boolean isIcon(Drawable d) {
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b != null && b.getWidth() == 8;
    }

    private int downloads() {
        int n = 0;
        for (StandInServer.Req q : server.receivedAt("/webpay/standin/icon")) {
            n += "paypal".equals(q.get("name")) ? 1 : 0;
        }
        return n;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            // %02x writes a byte as two hex digits even when it is negative. For example, 0x0a
            // gives "0a" and -1 gives "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
