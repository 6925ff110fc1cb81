/* Stand-in server paths of the extension area; see StandInServer. */
package com.welvaren.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ExtensionRoutes {
    /** Uploaded images by id, also served at /mobile/uploads/<id>.png. */
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Every translate request's target and content, in order. */
    static final List<String[]> translations = new CopyOnWriteArrayList<>();

    private ExtensionRoutes() {
    }

    static void register(final StandInServer s) {
        // Customer-service info of the account behind the OAuth token.
        s.route("/api/user/util/service_info", req -> {
            Map<String, String> account = accountOf(s, req);
            if (account == null) {
                return StandInServer.Reply.result(0, "invalid oauth token", null);
            }
            // VIP level from the account's paid orders: 1 from the first payment, one more per 100 paid.
            double paid = 0;
            int count = 0;
            String purchaseTime = "";
            for (JSONObject order : PayRoutes.orders.values()) {
                if ("paid".equals(order.optString("status")) && order.optString("uid").equals(account.get("uid"))) {
                    paid += order.optDouble("amount", 0);
                    count++;
                    purchaseTime = order.optString("paid_time", purchaseTime);
                }
            }
            JSONObject info = new JSONObject()
                    .put("vip", String.valueOf(count == 0 ? 0 : 1 + (int) (paid / 100)))
                    .put("service_type", "1")
                    .put("purchase_time", purchaseTime);
            return StandInServer.Reply.result(1, "ok", enc(info.toString()));
        });

        // Web customer service page, opened with the common query plus role and server.
        s.route("/mobile/help/question", req -> StandInServer.Reply.text("text/html; charset=utf-8",
                "<html><body><h1>Help</h1><p>role " + esc(req.get("role_id", "")) + " on server " + esc(req.get("server_id", ""))
                        + "</p></body></html>"));

        // Translation: the text comes back marked with the target language.
        StandInServer.Route single = req -> translate(req, false);
        s.route("/api/util/translation/googleTranslate", single);
        s.route("/translate/translate/msTranslate", single);
        s.route("/translate/translate/msTranslateBatch", req -> translate(req, true));

        // Head image upload: multipart with the image under file_key; answers its id and url.
        s.route("/mobile/sdk/game/upload_img", req -> {
            Map<String, String> fields = new LinkedHashMap<>(req.params);
            Map<String, byte[]> files = parseMultipart(req, fields);
            byte[] image = files.get(fields.containsKey("file_key") ? fields.get("file_key") : "input_upload_file");
            if (image == null || image.length == 0) {
                return StandInServer.Reply.result(0, "no image in upload", null);
            }
            final String id = String.valueOf(s.nextId.incrementAndGet());
            uploads.put(id, image);
            s.route("/mobile/uploads/" + id + ".png", r -> {
                StandInServer.Reply reply = new StandInServer.Reply();
                reply.contentType = "image/png";
                reply.body = uploads.get(id);
                return reply;
            });
            JSONObject result = new JSONObject().put("user_img_id", id)
                    .put("url", StandInServer.BASE + "mobile/uploads/" + id + ".png")
                    .put("use_type", fields.containsKey("use_type") ? fields.get("use_type") : "1")
                    .put("server_id", fields.containsKey("server_id") ? fields.get("server_id") : "")
                    .put("role_id", fields.containsKey("role_id") ? fields.get("role_id") : "");
            return StandInServer.Reply.result(1, "ok", result);
        });

        // HF mini-game list for the requesting user, in the requested language.
        s.route("/api/sdk/hg/game_conf", req -> {
            String uid = req.get("uid", "");
            if (uid.isEmpty()) {
                return StandInServer.Reply.result(0, "uid is empty", null);
            }
            String lang = req.get("spec_lang", "en");
            JSONArray games = new JSONArray();
            for (int i = 1; i <= 2; i++) {
                games.put(new JSONObject().put("hg_id", String.valueOf(i))
                        .put("hg_name", "HF game " + i)
                        .put("hg_link", StandInServer.BASE + "mobile/hfgame/" + i + "/index.html?uid=" + uid)
                        .put("level_range", "1-100")
                        .put("is_open", "1")
                        .put("mode", "normal")
                        .put("spec_lang", lang)
                        .put("is_horizontal", String.valueOf(i)));
            }
            return StandInServer.Reply.result(1, "ok", enc(games.toString()));
        });
        for (int i = 1; i <= 2; i++) {
            final int game = i;
            s.route("/mobile/hfgame/" + i + "/index.html", req -> StandInServer.Reply.text("text/html; charset=utf-8",
                    "<html><body><h1>HF game " + game + " chapter " + esc(req.get("chapter", "")) + "</h1>"
                            + "<script>window.fnHFGame && fnHFGame.onEnterGame('" + req.get("uid", "").replaceAll("\\W", "") + "');"
                            + "function fn_onBackPress(){fnHFGame.onGameExit('{\"reason\":\"back\"}');}</script></body></html>"));
        }
    }

    private static StandInServer.Reply translate(StandInServer.Req req, boolean batch) throws Exception {
        String target = req.get("target", "");
        String content = req.get("content", "");
        if (target.isEmpty() || content.isEmpty()) {
            return StandInServer.Reply.result(0, "target or content is empty", null);
        }
        if (!md5(content).equalsIgnoreCase(req.get("content_md5", ""))) {
            return StandInServer.Reply.result(0, "content_md5 mismatch", null);
        }
        translations.add(new String[]{target, content});
        String data;
        if (batch) {
            JSONArray items = new JSONArray(content);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                item.put("text", target + ": " + item.optString("text"));
            }
            data = items.toString();
        } else {
            data = target + ": " + content;
        }
        JSONObject o = new JSONObject().put("code", 1).put("msg", "ok").put("result", enc(data))
                .put("translate_ext", req.get("translate_ext", ""));
        return StandInServer.Reply.json(o);
    }

    /** The account behind the request's OAuth token (query oauth_token or Authorization:OAuth). */
    static Map<String, String> accountOf(StandInServer s, StandInServer.Req req) {
        String token = req.get("oauth_token", req.get("Authorization:OAuth", ""));
        String auth = req.headers.get("authorization");
        if (token.isEmpty() && auth != null) {
            token = auth.replaceFirst("(?i)^\\s*OAuth[: ]\\s*", "");
        }
        String owner = token.isEmpty() ? null : s.tokens.get(token);
        if (owner == null) {
            return null;
        }
        if (s.accounts.containsKey(owner)) {
            return s.accounts.get(owner);
        }
        for (Map<String, String> account : s.accounts.values()) {
            if (owner.equals(account.get("uid"))) {
                return account;
            }
        }
        return null;
    }

    /** Parts of a multipart/form-data body: text parts go into fields, file parts are returned by name. */
    static Map<String, byte[]> parseMultipart(StandInServer.Req req, Map<String, String> fields) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String type = req.headers.get("content-type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return files;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    /** Encodes response content the way the SDK's ResponseParser decodes it (Ut.randomBase64Decrypt). */
    static String enc(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
