/*
 * Sends the game's translate messages and checks replies and the requests that reach the translate
 * server. i2d 23 carries one text and a language, and i2d 24 carries batchMsg, a string holding a
 * JSON array of id/text items. A successful reply has isSucc "1" and text; in the batch case, text
 * is an array that keeps each item's id. The server's translation here prefixes the language, as
 * in "fr: ...". Empty text or a batch that is not an array gives a reply without isSucc and sends
 * nothing to the translate server.
 */
package com.welvaren.base.plugin.base.extension.translate;

import com.welvaren.base.plugin.base.extension.ExtensionTestBase;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The game's translate messages (i2d 23 one text, i2d 24 a batch) through the translate server. */
public class TranslateTest extends ExtensionTestBase {
    @Test
    public void translatesOneTextKeepingItsLineBreaks() throws Exception {
        ready();
        int mark = server.received.size();
        // The escaped \n becomes a real line break inside the text, and the & checks that the
        // character passes through unchanged.
        send("{\"i2d\":23,\"p2a3ram\":{\"text\":\"Tom & Jerry\\nline 2\",\"language\":\"fr\"}}");
        JSONObject reply = awaitReply(23, 10000);
        assertEquals("1", reply.getString("isSucc"));
        assertEquals("fr: Tom & Jerry\nline 2", reply.getString("text"));
        StandInServer.Req req = sentSince(mark, "/translate/translate/msTranslate").get(0);
        // Line breaks travel as <br> and come back as the game wrote them.
        assertEquals("Tom & Jerry<br>line 2", req.get("content"));
    }

    @Test
    public void translatesABatchItemByItem() throws Exception {
        ready();
        JSONArray batch = new JSONArray().put(new JSONObject().put("id", 1).put("text", "hello"))
                .put(new JSONObject().put("id", 2).put("text", "bye"));
        // batchMsg is the array's string form, not a nested array.
        send(new JSONObject().put("i2d", 24).put("p2a3ram", new JSONObject().put("batchMsg", batch.toString())
                .put("language", "de")).toString());
        JSONObject reply = awaitReply(24, 10000);
        assertEquals("1", reply.getString("isSucc"));
        JSONArray out = new JSONArray(reply.getString("text"));
        // Index 1 is the second item, so its id is 2 and its text "bye" comes back as "de: bye".
        assertEquals(2, out.getJSONObject(1).getInt("id"));
        assertEquals("de: bye", out.getJSONObject(1).getString("text"));
    }

    @Test
    public void emptyTextAndMalformedBatchFailWithoutTranslating() throws Exception {
        ready();
        int mark = server.received.size();
        send("{\"i2d\":23,\"p2a3ram\":{\"text\":\"\",\"language\":\"fr\"}}");
        // Failure shows as a reply with no isSucc key at all.
        assertFalse(awaitReply(23, 10000).has("isSucc"));
        // "hello" is not a JSON array, so the batch cannot be parsed.
        send("{\"i2d\":24,\"p2a3ram\":{\"batchMsg\":\"hello\",\"language\":\"fr\"}}");
        assertFalse(awaitReply(24, 10000).has("isSucc"));
        // The malformed batch is reported to the error log; nothing went to the translate server.
        assertTrue(awaitSent(mark, "/apm/", r -> "106003".equals(r.get("code"))));
        assertTrue(sentSince(mark, "/translate/").isEmpty());
    }
}
