/*
 * Sends i2d 25 with a language and checks where it lands: the welvaren_hw_lang_pref preference,
 * AIHelp's language, and the text of the notification dialog that i2d 17 shows. An unknown code
 * leaves the preference empty. A truncated language file in the app's files for "fr" is still
 * saved, but the SDK sends an /apm/ request with code 302001 and the dialog keeps its default
 * texts. The request count is marked before the send, so only requests after it are searched.
 */
package com.welvaren.base.plugin.base.extension;

import android.Manifest;
import android.content.Context;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** i2d 25: the game sets the SDK's language; the SDK's screens then speak it (base/files/<dir>/language.txt). */
public class LanguageTest extends ExtensionTestBase {
    /**
     * Empty when no language has been saved.
     */
    private String savedLanguage() {
        return game.getSharedPreferences("welvaren_hw_lang_pref", Context.MODE_PRIVATE).getString("language", "");
    }

    /** The notification request dialog, one of the SDK's screens. */
    private void showPermissionDialog() {
        // Notifications are denied so i2d 17 shows its request dialog.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        send("{\"i2d\":17}");
        pump(300);
    }

    @Test
    public void englishTurnsTheScreensAndCustomerServiceToEnglish() throws Exception {
        ready();
        // Before any i2d 25, AIHelp runs in the region's zh-tw.
        assertEquals("zh-tw", AIHelpSupport.language);
        send("{\"i2d\":25,\"p2a3ram\":{\"language\":\"en\"}}");
        pump(500);
        assertEquals("en", savedLanguage());
        assertEquals("en", AIHelpSupport.language);
        showPermissionDialog();
        assertNotNull(byText(game, "Turn on notifications for live event reminders and the latest news."));
        tap(game, "Cancel");
        // Cancel answers i2d 17 with a s2t3ate field.
        assertTrue(awaitReply(17, 3000).has("s2t3ate"));
    }

    @Test
    public void unknownLanguageIsRefusedAndABrokenFileKeepsTheTexts() throws Exception {
        ready();
        send("{\"i2d\":25,\"p2a3ram\":{\"language\":\"xx\"}}");
        pump(500);
        // An unknown code is not saved: the preference stays empty.
        assertEquals("", savedLanguage());
        // A language file in the app's files goes before the shipped one: a broken one is reported.
        File file = new File(game.getFilesDir(), "base/files/france/language.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The JSON is cut off after the array opens, so the file cannot be parsed.
            out.write("{\"translation\":[".getBytes(StandardCharsets.UTF_8));
        }
        int mark = server.received.size();
        send("{\"i2d\":25,\"p2a3ram\":{\"language\":\"fr\"}}");
        pump(1500);
        assertEquals("fr", savedLanguage());
        assertTrue(awaitSent(mark, "/apm/", r -> "302001".equals(r.get("code"))));
        showPermissionDialog();
        // The dialog shows its default-language text instead of a French one.
        assertNotNull(byText(game, "打開通知，獲取活動實時提醒和最新活動資訊。"));
    }
}
