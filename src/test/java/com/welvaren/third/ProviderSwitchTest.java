package com.welvaren.third;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Providers shown follow the server's switches first, then the manifest's (Facebook under the
 * server's "localControl"); VK only in Russian (the VK tests show it in place of Facebook).
 */
public class ProviderSwitchTest extends ThirdTestBase {
    /**
     * A TreeSet, so shown and expected sets compare and print in the same sorted order.
     */
    private static final Set<String> PROVIDERS = new TreeSet<>(Arrays.asList("google", "facebook", "apple", "vk", "twitter", "huawei", "email"));

    @Before
    @Override
    public void startGame() {
        // The manifest switches must be in place before super.startGame: Google off, Facebook off,
        // Huawei on.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
        meta.putBoolean("com.welvaren.gb.enable", false);
        meta.putBoolean("com.welvaren.fb.enable", false);
        meta.putBoolean("com.welvaren.hw.enable", true);
        super.startGame();
    }

    /** The provider buttons of the shown screens, the lists scrolled through. */
    private static Set<String> shownProviders() {
        Set<String> tags = new TreeSet<>();
        for (String tag : PROVIDERS) {
            if (Views.scrollToTag(tag) != null) {
                tags.add(tag);
            }
        }
        return tags;
    }

    @Test
    public void serverSwitchesThenManifest() throws Exception {
        openBindView();
        // Server: google/apple/twitter "yes", huawei "no", facebook "localControl" (manifest: off).
        assertEquals(new TreeSet<>(Arrays.asList("google", "apple", "twitter", "email")), shownProviders());
        Views.clickText("切換帳號");
        pump(1000);
        // The login dialog offers no email button; the bind view does.
        assertEquals(new TreeSet<>(Arrays.asList("google", "apple", "twitter")), shownProviders());
    }
}
