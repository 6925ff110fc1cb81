/* Stand-in server paths of the third area; see StandInServer. */
package com.welvaren.stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

final class ThirdRoutes {
    private ThirdRoutes() {
    }

    static void register(StandInServer s) {
        // Twitter's OAuth authorize page: the user (user_id, default 1001) approves and the page
        // goes on to oauth_callback with oauth_token "twitter:<user id>" and its oauth_verifier;
        // deny=1 stands for the user refusing (denied=<request token>).
        s.route("/third/twitter/oauth/authenticate", req -> {
            String callback = req.get("oauth_callback");
            if (callback == null || callback.isEmpty()) {
                return StandInServer.Reply.status(400);
            }
            String sep = callback.contains("?") ? "&" : "?";
            String target;
            if ("1".equals(req.get("deny"))) {
                target = callback + sep + "denied=" + URLEncoder.encode(req.get("oauth_token", ""), "UTF-8");
            } else {
                String token = "twitter:" + req.get("user_id", "1001");
                target = callback + sep + "oauth_token=" + URLEncoder.encode(token, "UTF-8")
                        + "&oauth_verifier=" + Integer.toHexString(("verify:" + token).hashCode());
            }
            return redirectPage(target);
        });
        // Sign in with Apple's authorize page (appleid.apple.com/auth/authorize, served here): the
        // user (user_id, default 1001) approves and the page goes on to redirect_uri with code,
        // id_token "apple:<user id>" and state, in the fragment for response_mode=fragment;
        // deny=1 stands for the user cancelling (error=user_cancelled_authorize).
        s.route("/third/apple/auth/authorize", req -> {
            String redirect = req.get("redirect_uri");
            if (redirect == null || redirect.isEmpty() || req.get("client_id", "").isEmpty()) {
                return StandInServer.Reply.status(400);
            }
            String target = redirect + ("fragment".equals(req.get("response_mode")) ? "#" : "?");
            if ("1".equals(req.get("deny"))) {
                target += "error=user_cancelled_authorize";
            } else {
                // The id_token here is the plain string "apple:<user id>", unlike Apple, which
                // sends a signed JWT.
                String token = "apple:" + req.get("user_id", "1001");
                target += "code=" + Integer.toHexString(("code:" + token).hashCode()) + "&id_token=" + URLEncoder.encode(token, "UTF-8");
            }
            return redirectPage(target + "&state=" + URLEncoder.encode(req.get("state", ""), "UTF-8"));
        });
        // A PNG image (w x h, default 64 x 64) to share, as the share configs point at.
        s.route("/third/share/image.png", req -> {
            int w = Integer.parseInt(req.get("w", "64"));
            int h = Integer.parseInt(req.get("h", "64"));
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    image.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x80);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            StandInServer.Reply reply = new StandInServer.Reply();
            reply.contentType = "image/png";
            reply.body = out.toByteArray();
            return reply;
        });
    }

    /** A page that goes on to the target at once, as the providers' pages do after the user's choice. */
    private static StandInServer.Reply redirectPage(String target) {
        return StandInServer.Reply.text("text/html; charset=utf-8", "<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                + target + "\"></head><body><a href=\"" + target + "\">" + target + "</a></body></html>");
    }
}
