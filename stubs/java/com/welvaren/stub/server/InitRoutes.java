/* Stand-in server paths of the init area; see StandInServer. */
package com.welvaren.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class InitRoutes {
    /** The BGP sign key the client sends with (BgpManager). */
    static final String BGP_SIGN_KEY = "YOUR_BGP_SIGN_KEY";
    /** The webmail login page of each mail domain, and the search page for any other domain (the forgot-password "open mailbox"). */
    static final String EMAIL_CONFIG = "{\"gmail.com\":\"https://mail.google.com/\",\"yahoo.com\":\"https://login.yahoo.com/\","
            + "\"hotmail.com\":\"https://outlook.live.com/\",\"outlook.com\":\"https://outlook.live.com/\"}";
    static final String GLOBAL_CONFIG = "{\"search\":\"https://www.google.com/search?q=${query_word}\"}";

    private InitRoutes() {
    }

    static void register(StandInServer s) {
        // Game/op config the init asks for once the activity is up (FullInitSdkAdapter.initGameConfig).
        s.route("/api/setting/game/game_op_conf", req -> {
            String error = checkCommon(req);
            if (error != null) {
                return StandInServer.Reply.result(1, error, null);
            }
            JSONObject conf = new JSONObject()
                    .put("client_id", req.get("client_id"))
                    .put("open_praise_guide", "yes")
                    .put("open_mock_guide", "yes")
                    .put("open_privacy_guide", System.getProperty("standin.privacyGuide", "no"))
                    .put("open_checked_guide", "yes")
                    .put("re_p_url", base(req) + "mobile/pay/replenish?client_id=" + req.get("client_id"))
                    .put("open_customer_service", new JSONObject().put("entrance", "self-employed").put("open_link", ""))
                    .put("fb_app_id", "localControl")
                    .put("open_google_login", "yes")
                    .put("open_vk_login", "yes")
                    // Apple and Twitter sign in through their web pages (ThirdRoutes serves them).
                    .put("open_apple_login", "yes")
                    .put("open_twitter_login", "yes")
                    .put("open_hw_login", System.getProperty("standin.hwLogin", "no"))
                    .put("open_gl_cs_model", "no");
            return StandInServer.Reply.result(0, "ok", conf);
        });

        // Mail config files (FullInitSdkAdapter.getEmailConfig): a version file, then the two files
        // when that version is newer than the saved one. The version follows the files' content.
        s.route("/api/media/config/version.plist", req -> StandInServer.Reply.json(
                new JSONObject().put("config_version", "1." + Math.abs((EMAIL_CONFIG + GLOBAL_CONFIG).hashCode() % 100000))));
        s.route("/api/media/config/global.plist", req -> StandInServer.Reply.text("application/json; charset=utf-8", GLOBAL_CONFIG));
        s.route("/api/media/config/email.plist", req -> StandInServer.Reply.text("application/json; charset=utf-8", EMAIL_CONFIG));

        // Exit view content (ExitUi.fetchExitUi, after login): a banner picture served here, and a tap on it
        // opens this server's VIP centre page in the SDK's web view ("open_web").
        s.route("/api/sdk/game/exit_ui", req -> {
            String error = checkCommon(req);
            if (error != null) {
                return StandInServer.Reply.result(1, error, null);
            }
            return StandInServer.Reply.result(0, "ok", new JSONObject().put("item_url", base(req) + "webpay/userCenter")
                    .put("item_click", "open_web").put("item_extra", "").put("picture_url", base(req) + "api/media/exit_ui/banner.png"));
        });
        // The exit banner: a plain grey placeholder PNG.
        s.route("/api/media/exit_ui/banner.png", req -> {
            StandInServer.Reply r = new StandInServer.Reply();
            r.contentType = "image/png";
            r.body = PayRoutes.png(0xC0C0C0);
            return r;
        });

        // BGP router (BgpManager.RouteRequestImpl): a signed host gets this server as its reserve host.
        s.route("/api/util/route.php", req -> {
            String host = req.get("host", "");
            if (host.isEmpty() || !md5(host + "_ssjj_" + BGP_SIGN_KEY).equals(req.get("sign"))) {
                return StandInServer.Reply.result(1, "bad sign", null);
            }
            String self = req.headers.getOrDefault("host", "127.0.0.1:" + StandInServer.PORT);
            return StandInServer.Reply.result(0, "ok", new JSONArray().put(new JSONObject().put("host", self).put("time", 86400)));
        });
    }

    /** The common request data every SDK call carries: a client id and hdsn = md5(did). */
    static String checkCommon(StandInServer.Req req) {
        String clientId = req.get("client_id", "");
        String did = req.get("did");
        if (clientId.isEmpty()) {
            return "missing client_id";
        }
        if (did == null || !md5(did).equals(req.get("hdsn"))) {
            return "bad device sign";
        }
        return null;
    }

    static String base(StandInServer.Req req) {
        return "http://" + req.headers.getOrDefault("host", "127.0.0.1:" + StandInServer.PORT) + "/";
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
