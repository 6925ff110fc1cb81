/* Stand-in server paths of the FN core (SsjjFNLogManager): the FN logs and the FN pay orders; see StandInServer. */
package com.welvaren.stub.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FnRoutes {
    /** Orders created so far: order id to the request's uid, serverId, price and callbackInfo. */
    static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();

    private FnRoutes() {
    }

    static void register(StandInServer s) {
        // One FN log (app_open, before_login, login_finish, select_server, create_role, role_level,
        // custom, exception): it must name its type, game and platform.
        s.route("/fn/log", req -> {
            String error = missing(req, "type", "fngid", "fnpid");
            if (error != null) {
                return StandInServer.Reply.result(1, error, null);
            }
            return StandInServer.Reply.result(0, "ok", new JSONObject().put("id", s.nextId.incrementAndGet()));
        });

        // An FN order for a payment about to start: a uid, a server and a positive price get a new order id.
        s.route("/fn/order", req -> {
            String error = missing(req, "fngid", "uid", "serverId", "price");
            if (error != null) {
                return StandInServer.Reply.result(1, error, null);
            }
            double price;
            try {
                price = Double.parseDouble(req.get("price"));
            } catch (NumberFormatException e) {
                price = 0;
            }
            if (price <= 0) {
                return StandInServer.Reply.result(1, "bad price", null);
            }
            String orderId = String.valueOf(s.nextId.incrementAndGet());
            ORDERS.put(orderId, new JSONObject().put("uid", req.get("uid")).put("serverId", req.get("serverId"))
                    .put("price", req.get("price")).put("callbackInfo", req.get("callbackInfo", "")));
            return StandInServer.Reply.result(0, "ok", new JSONObject().put("orderId", orderId));
        });
    }

    private static String missing(StandInServer.Req req, String... keys) {
        for (String key : keys) {
            if (req.get(key, "").isEmpty()) {
                return "missing " + key;
            }
        }
        return null;
    }
}
