/*
 * For each code in OFFERED, sends i2d 25 and checks the saved preference, the title of the rating
 * dialog from i2d 14, and the buttons of the login view from i2d 3, each against translated's
 * lookup in the folder's shipped asset file. The test first waits up to 10 s for the praise guide
 * to be open, so that the rating dialog can show. Every round ends by dismissing the shown
 * dialogs, so the next round's view lookups do not find stale views. No /apm/ request with code
 * 302001 may have been sent since the mark taken before the loop.
 */
package com.welvaren.base.plugin.base.extension;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.login.LoginDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** i2d 25 with each language the SDK offers: its file ships, and the SDK's screens read in it. */
public class OfferedLanguagesTest extends ExtensionTestBase {
    /** Each language the SDK offers, with the folder of its language file. */
    private static final String[][] OFFERED = {{"en", "english"}, {"zh_cn", "china"}, {"zh_tw", "taiwan"},
            {"jp", "japan"}, {"ru", "russian"}, {"th", "thailand"}, {"vn", "vietnam"}, {"pt", "portugal"},
            {"ar", "arab"}, {"tr", "turkey"}, {"id", "indonesia"}, {"de", "germany"}, {"fr", "france"},
            {"pl", "poland"}, {"es", "spain"}, {"ms", "malaysia"}, {"ko", "korea"}, {"it", "italy"}};

    /**
     * Empty when no language has been saved.
     */
    private String savedLanguage() {
        return game.getSharedPreferences("welvaren_hw_lang_pref", Context.MODE_PRIVATE).getString("language", "");
    }

    /** What the player reads for the source text in the language file of the folder (the source text where it has none). */
    private String translated(String dir, String text) throws Exception {
        // Reads the shipped asset, not a file in the app's files dir.
        try (InputStream in = game.getAssets().open("base/files/" + dir + "/language.txt");
             Scanner sc = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the scanner return the whole file as one token.
            JSONArray items = new JSONObject(sc.useDelimiter("\\A").next()).getJSONArray("translation");
            for (int i = 0; i < items.length(); i++) {
                if (text.equals(items.getJSONObject(i).getString("cn"))) {
                    // Every folder's file is read through its "fr" entry for the matched "cn"
                    // source text.
                    return items.getJSONObject(i).getString("fr");
                }
            }
        }
        // A text the file lacks falls back to the source text itself.
        return text;
    }

    /** Every offered language has its file: the rating dialog and the login view's buttons read in it. */
    @Test
    public void eachOfferedLanguageTurnsTheRatingDialogAndTheLoginView() throws Exception {
        loginGuest();
        long end = System.currentTimeMillis() + 10000;
        // The loop ends at the deadline without failing if the praise guide never opens.
        while (!InitConfigManager.getInstance().isPraiseGuideOpen() && System.currentTimeMillis() < end) {
            pump(50);
        }
        int mark = server.received.size();
        for (String[] lang : OFFERED) {
            String dir = lang[1];
            // Each round starts with an empty list of evaluated scripts, as loginGuest leaves it.
            CocosJavascriptJavaBridge.evaluated.clear();
            send("{\"i2d\":25,\"p2a3ram\":{\"language\":\"" + lang[0] + "\"}}");
            pump(300);
            assertEquals(lang[0], savedLanguage());
            // taiwan is exempt; every other file must give the rating title a text that differs
            // from the source.
            if (!"taiwan".equals(dir)) {
                assertNotEquals(dir, "給我們評分", translated(dir, "給我們評分"));
            }

            send("{\"i2d\":14,\"p2a3ram\":{\"star\":\"4\"}}");
            pump(300);
            AlertDialog rating = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(dir, translated(dir, "給我們評分"), shadowOf(rating).getTitle().toString());
            // The negative button closes the dialog; the i2d 14 reply is then awaited.
            rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            awaitReply(14, 3000);

            send("{\"i2d\":3}");
            pump(1000);
            // The failure message lists the texts on screen. The switch-account button is tapped
            // first, so the login view's email button is shown.
            assertTrue(dir + ": " + LoginDriver.texts(), LoginDriver.clickText(translated(dir, "切換帳號")));
            TextView email = LoginDriver.byText(translated(dir, "郵件"));
            assertNotNull(dir + ": " + LoginDriver.texts(), email);
            if ("japan".equals(dir)) {
                // Japanese texts get their font (fonts/SawarabiGothic-Regular.ttf).
                assertNotEquals(email.getTypeface(), LoginDriver.byText(translated(dir, "《隱私政策》")).getTypeface());
            }
            // Idles 2 s of main-looper time so pending UI work settles before the dialogs are
            // closed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                d.dismiss();
            }
        }
        // The whole loop must leave no such report, which the message calls a missing language
        // file.
        assertTrue("a language file is missing", sentSince(mark, "/apm/").stream().noneMatch(r -> "302001".equals(r.get("code"))));
    }
}
