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
            return StandInServer.Reply.text("text/html; charset=utf-8",
                    "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head><body><a href=\""
                            + target + "\">" + target + "</a></body></html>");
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
}
