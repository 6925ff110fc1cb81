/* Stand-in server paths of the pay area; see StandInServer. */
package com.welvaren.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pay server: display config, prices, currency exchange, coupons, platform coins, the orders of
 * the third-party gateways (each answered with a pay page this server serves), card payments and
 * the order checks of the stores (Google Play, Samsung, Amazon, ONE store, Huawei, Catappult).
 * Orders are numbered from the shared nextId; every call is made for the account of its OAuth token.
 */
final class PayRoutes {

    /** Products the game sells and their price in USD. */
    static final Map<String, Double> PRODUCTS = new LinkedHashMap<>();
    /** Units of each currency per USD. */
    static final Map<String, Double> RATES = new LinkedHashMap<>();

    static {
        PRODUCTS.put("gem_60", 0.99);
        PRODUCTS.put("gem_300", 4.99);
        PRODUCTS.put("gem_980", 14.99);
        PRODUCTS.put("gem_1980", 29.99);
        PRODUCTS.put("gem_3280", 49.99);
        PRODUCTS.put("gem_6480", 99.99);
        String[] rates = {"USD:1", "PLAT_MONEY:1", "TWD:32", "KRW:1350", "JPY:150", "EUR:0.92", "GBP:0.79", "BRL:5",
                "IDR:16000", "INR:83", "MMK:2100", "MXN:17", "MYR:4.7", "PHP:56", "RUB:90", "SGD:1.35", "THB:36",
                "TRY:32", "VND:25000"};
        for (String r : rates) {
            String[] kv = r.split(":");
            RATES.put(kv[0], Double.parseDouble(kv[1]));
        }
    }

    /** Orders by id: uid, gateway, product, amount, currency, status (pending / paid). */
    static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Platform coins by uid. */
    static final Map<String, Long> coins = new ConcurrentHashMap<>();
    /** Coupons by uid. */
    static final Map<String, List<JSONObject>> coupons = new ConcurrentHashMap<>();
    /** Store receipts and cards already used, so none is credited twice. */
    static final Set<String> used = ConcurrentHashMap.newKeySet();

    private PayRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("/api/pay/util/new_config", req -> {
            String uid = uid(s, req);
            if (uid == null) {
                return fail("invalid oauth token");
            }
            JSONObject conf = new JSONObject()
                    .put("Global", new JSONArray()
                            .put(icon(channel(10201, "PayPal", "paypal", "0", "500", "", 1, true, "paypal_global")))
                            .put(icon(channel(11001, "Bank card", "xsolla", "10", "0", "", 2, true, "xsolla_global")))
                            .put(icon(channel(11601, "Alipay", "alipay", "0", "0", "", 3, false, "alipay_global")))
                            .put(icon(channel(10401, "GCash", "gcash", "0", "0", "5", 4, false, "coda_global")))
                            .put(channel(10801, "Coin", "plat_money", "0", "0", "", 5, false, "plat_money"))
                            .put(channel(10901, "4399 card", "card4399", "0", "0", "", 6, false, "card4399"))
                            .put(channel(11602, "Alipay card", "alipay_card", "0", "0", "", 7, false, "alipay_card"))
                            .put(channel(11701, "Airwallex", "airwallex", "0", "0", "", 8, false, "airwallex")))
                    .put("VN", new JSONArray()
                            .put(channel(10601, "MoMo", "momo", "0", "0", "", 1, false, "upay_momo"))
                            .put(channel(10602, "Viettel card", "vtt", "0", "0", "", 2, false, "upay_vtt")))
                    .put("BR", new JSONArray()
                            .put(channel(10501, "Boleto", "boleto", "0", "0", "", 1, false, "pagsmile_boleto")))
                    .put("TW", new JSONArray()
                            .put(channel(10302, "MyCard", "mycard_billing", "0", "0", "", 1, true, "mycard_billing"))
                            .put(channel(10301, "MyCard point card", "mycard_ingame", "0", "0", "", 2, false, "mycard_ingame")))
                    .put("KR", new JSONArray()
                            .put(channel(11401, "Naver Pay", "naverpay", "0", "0", "", 1, true, "naverpay"))
                            .put(channel(11501, "Bank transfer", "welcomepay", "0", "0", "", 2, false, "welcomepay")))
                    .put("TH", new JSONArray()
                            .put(channel(0, "Razer", "razer", "0", "0", "", 1, false, "razer")
                                    .put("sub_payment", new JSONArray()
                                            .put(channel(10102, "TrueMoney Wallet", "truemoneywallet", "0", "0", "", 1, false, "razer_tmw"))
                                            .put(channel(10102, "LINE Pay", "linepay", "0", "0", "", 2, false, "razer_line")))))
                    .put("official_payment_opened", "yes")
                    .put("show_3rd_party_pay", true)
                    .put("open_third_pay_level", 0)
                    .put("cut_p_langs", new JSONArray())
                    .put("open_third_pay_guide", "+5%")
                    .put("plat_money", String.valueOf(coins.getOrDefault(uid, 0L)))
                    .put("in_app_product_name", "Gems")
                    .put("open_v_sys", true)
                    .put("p_to_cs", "1");
            return ok(conf);
        });

        // Converts each amount of "a;b;c" from one currency to another, keyed by the amount text.
        s.route("/api/pay/util/currency_exchange", req -> {
            Double from = RATES.get(currency(req, "from_currency_code"));
            Double to = RATES.get(req.get("to_currency_code", ""));
            if (from == null || to == null) {
                return fail("unknown currency");
            }
            JSONObject out = new JSONObject();
            for (String amount : req.get("amount_list", "").split(";")) {
                Double v = number(amount);
                if (v != null) {
                    out.put(amount, fmt(v / from * to, req.get("to_currency_code")));
                }
            }
            return ok(out);
        });

        // Platform coins and game currency a trade is worth.
        s.route("/api/pay/util/amount_to_gold", req -> {
            Double amount = number(req.get("amount", ""));
            Double rate = RATES.get(currency(req, "currency_code"));
            if (amount == null || rate == null) {
                return fail("bad amount");
            }
            return ok(new JSONObject().put("plat_money", String.valueOf(Math.round(amount * 100)))
                    .put("gold", String.valueOf(Math.round(amount / rate * 100))));
        });

        s.route("/api/pay/coupons/coupons_list", req -> {
            String uid = uid(s, req);
            if (uid == null) {
                return fail("invalid oauth token");
            }
            Double price = PRODUCTS.get(req.get("product_id", ""));
            JSONArray list = new JSONArray();
            for (JSONObject c : couponsOf(uid)) {
                JSONObject item = new JSONObject(c.toString());
                item.put("usable", price != null && price >= c.getDouble("min_usd"));
                item.remove("min_usd");
                item.remove("off_usd");
                list.put(item);
            }
            return ok(new JSONObject().put("coupons", list));
        });

        // Price of a product in the trade's and the shown currency, with the chosen coupon.
        s.route("/api/pay/coupons/prepaid_info", req -> {
            String uid = uid(s, req);
            if (uid == null) {
                return fail("invalid oauth token");
            }
            Double price = PRODUCTS.get(req.get("product_id", ""));
            String fromCode = currency(req, "from_currency_code");
            String toCode = req.get("to_currency_code", "");
            Double from = RATES.get(fromCode);
            Double to = RATES.get(toCode);
            if (price == null || "PLAT_MONEY".equals(fromCode)) {
                return fail("no price for this product");
            }
            if (from == null || to == null) {
                return fail("unknown currency");
            }
            String code = req.get("coupon_code", "");
            JSONObject coupon = code.isEmpty() ? null : findCoupon(uid, code);
            if (!code.isEmpty() && (coupon == null || coupon.getInt("status") != 0 || price < coupon.getDouble("min_usd"))) {
                return fail("coupon cannot be used");
            }
            JSONObject res = new JSONObject()
                    .put("is_support_coupon", true)
                    .put("growth_value", String.valueOf((int) Math.floor(price)))
                    .put("coupon_code", code)
                    .put("local_amount", fmt(price * to, toCode))
                    .put("discount_amount", "")
                    .put("converted_amount", "");
            if (coupon != null) {
                double paid = Math.max(0, price - coupon.getDouble("off_usd"));
                res.put("discount_amount", fmt(paid * from, fromCode)).put("converted_amount", fmt(paid * to, toCode));
            }
            return ok(res);
        });

        s.route("/api/pay/platmoney/pay_to_game", req -> {
            String uid = uid(s, req);
            if (uid == null) {
                return fail("invalid oauth token");
            }
            Double need = number(req.get("plat_money", ""));
            if (need == null || need <= 0) {
                return fail("bad plat_money");
            }
            synchronized (coins) {
                long have = coins.getOrDefault(uid, 0L);
                if (have < need) {
                    return fail("not enough coins: " + have);
                }
                coins.put(uid, have - Math.round(need));
            }
            JSONObject order = newOrder(s, uid, "plat_money", req);
            order.put("status", "paid");
            return ok(order.getString("order_id"));
        });

        // Gateways whose order answer is the pay page address itself.
        String[] urlGateways = {"/api/pay/paypal/pay", "/api/pay/gmol/pay", "/api/pay/easy2pay/new_pay",
                "/api/pay/mycard520/billing_get_pay_url/", "/api/pay/mycard520/kou_dian_get_pay_url/",
                "/api/pay/travellet/sdk_pay", "/api/pay/xsollapay/sdk_pay"};
        for (String path : urlGateways) {
            s.route(path, req -> {
                String uid = uid(s, req);
                return uid == null ? fail("invalid oauth token") : ok(pageUrl(newOrder(s, uid, gateway(req), req)));
            });
        }
        // Coda answers with the address, the other gateways of the pay centre with {"pay_url"}.
        s.route("/api/pay/center/pay", req -> {
            String uid = uid(s, req);
            if (uid == null) {
                return fail("invalid oauth token");
            }
            String url = pageUrl(newOrder(s, uid, gateway(req), req));
            return "codapay".equals(req.get("pay_type_key")) ? ok(url) : ok(new JSONObject().put("pay_url", url));
        });
        s.route("/api/pay/naverpay/sdk_pay", req -> {
            String uid = uid(s, req);
            return uid == null ? fail("invalid oauth token") : ok(new JSONObject().put("pay_url", pageUrl(newOrder(s, uid, "naverpay", req))));
        });
        // Alipay: in the browser a pay page; for the in-app card form, the encoded session data.
        s.route("/api/pay/alipay/sdk_pay", req -> {
            String uid = uid(s, req);
            if (uid == null) {
                return fail("invalid oauth token");
            }
            JSONObject order = newOrder(s, uid, "alipay", req);
            if ("1".equals(req.get("pay_by_session"))) {
                String session = new JSONObject().put("payment_session_data", "session_" + order.getString("order_id")).toString();
                return ok(new JSONObject().put("pay_url", Base64.getEncoder().encodeToString(session.getBytes(StandardCharsets.UTF_8))));
            }
            return ok(new JSONObject().put("pay_url", pageUrl(order)));
        });
        // UPAY: with an amount the address of the pay page, without (web view form post) the page itself.
        s.route("/api/pay/upay/sdk_card_pay", req -> {
            String uid = uid(s, req);
            if (uid == null) {
                return fail("invalid oauth token");
            }
            JSONObject order = newOrder(s, uid, "upay", req);
            return req.get("amount") != null ? ok(pageUrl(order)) : StandInServer.Reply.text("text/html; charset=utf-8", payPage(order));
        });
        s.route("/api/pay/airwallexpay/show", req -> {
            String uid = uid(s, req);
            return uid == null ? fail("invalid oauth token")
                    : StandInServer.Reply.text("text/html; charset=utf-8", payPage(newOrder(s, uid, "airwallexpay", req)));
        });
        // Welcome Payments: the fields of its bank page; its server then reports to payback.
        s.route("/api/pay/welcomepay/sdk_pay", req -> {
            String uid = uid(s, req);
            if (uid == null) {
                return fail("invalid oauth token");
            }
            JSONObject order = newOrder(s, uid, "welcomepay", req);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            return ok(new JSONObject().put("initial_value", "init_" + order.getString("order_id")).put("mid", "standin")
                    .put("order_number", order.getString("order_id")).put("price", order.getString("amount"))
                    .put("timestamp", time).put("sign", md5(order.getString("order_id") + order.getString("amount") + time)));
        });
        s.route("/api/pay/welcomepay/payback", req -> {
            JSONObject order = orders.get(req.get("P_OID", ""));
            if (order == null) {
                return fail("unknown order");
            }
            complete(order);
            return ok("OK");
        });
        // Naver Pay: the app forwards the result of the pay page.
        s.route("/api/pay/naverpay/payback", req -> {
            JSONObject order = orders.get(req.get("paymentId", ""));
            if (order == null || uid(s, req) == null || !order.getString("uid").equals(uid(s, req))) {
                return fail("unknown payment");
            }
            if (!"Success".equalsIgnoreCase(req.get("resultCode", ""))) {
                return fail("payment not completed");
            }
            complete(order);
            return ok("OK");
        });

        // MyCard point cards: an order id first, then the card is charged to it.
        s.route("/api/pay/mycard520/ingame_get_order_id/", req -> {
            String uid = uid(s, req);
            return uid == null ? fail("invalid oauth token") : ok(new JSONObject().put("order_id", newOrder(s, uid, "mycard_ingame", req).getString("order_id")));
        });
        s.route("/api/pay/mycard520/ingame_pay/", req -> {
            JSONObject order = orders.get(req.get("order_id", ""));
            if (order == null || !order.getString("uid").equals(uid(s, req))) {
                return fail("unknown order");
            }
            String err = useCard(req.get("card_id", ""), req.get("card_pwd", ""));
            if (err != null) {
                return fail(err);
            }
            complete(order);
            return ok("Payment complete, order " + order.getString("order_id"));
        });
        // Platform cards: number and password arrive Base64-encoded.
        s.route("/api/pay/card4399/sdk_card4399", req -> {
            String uid = uid(s, req);
            if (uid == null) {
                return fail("invalid oauth token");
            }
            String err = useCard(unbase64(req.get("card_id", "")), unbase64(req.get("card_pwd", "")));
            if (err != null) {
                return fail(err);
            }
            JSONObject order = newOrder(s, uid, "card4399", req);
            complete(order);
            return ok("Payment complete, order " + order.getString("order_id"));
        });

        // The stand-in's own pay page, its confirm step and the VIP user centre.
        s.route("/webpay/standin/pay", req -> {
            JSONObject order = orders.get(req.get("order_id", ""));
            return order == null ? StandInServer.Reply.status(404) : StandInServer.Reply.text("text/html; charset=utf-8", payPage(order));
        });
        s.route("/webpay/standin/confirm", req -> {
            JSONObject order = orders.get(req.get("order_id", ""));
            if (order == null) {
                return StandInServer.Reply.status(404);
            }
            String next = "welvaren://finish_web_pay";
            if ("naverpay".equals(order.getString("gateway"))) {
                // Naver reports through its result page, which the app forwards to payback.
                next = "https://pc.paycenter.example/res/en/pay/payResult.html?paymentId=" + order.getString("order_id") + "&resultCode=Success";
            } else {
                complete(order);
            }
            return StandInServer.Reply.text("text/html; charset=utf-8", "<html><body><h3>Payment complete</h3><p>Order "
                    + order.getString("order_id") + "</p><script>location.href='" + next + "';</script></body></html>");
        });
        // Channel icons: a small PNG whose colour follows the name.
        s.route("/webpay/standin/icon", req -> {
            StandInServer.Reply r = new StandInServer.Reply();
            r.contentType = "image/png";
            r.body = png(req.get("name", "").hashCode() & 0xFFFFFF);
            return r;
        });
        s.route("/webpay/userCenter", req -> {
            String uid = uid(s, req);
            return StandInServer.Reply.text("text/html; charset=utf-8", "<html><body><h3>VIP centre</h3><p>"
                    + (uid == null ? "Not logged in" : "Account " + uid + ", coins " + coins.getOrDefault(uid, 0L)) + "</p></body></html>");
        });

        // Store orders: checked, credited once, numbered.
        s.route("/api/pay/gwallet/sdk_order_success", req -> storeOrder(s, req, "google", purchaseCheck(req, "originalData", "purchase_token", "productId")));
        s.route("/api/pay/gwallet/promo_success", req -> storeOrder(s, req, "google_promo", purchaseCheck(req, "originalData", "purchase_token", "productId")));
        s.route("/api/pay/tstore/sdk_order_success", req -> storeOrder(s, req, "onestore", purchaseCheck(req, "originalData", "purchaseToken", "product_id")));
        s.route("/api/pay/huawei/sdk_order_success", req -> storeOrder(s, req, "huawei", purchaseCheck(req, "originalData", "purchaseToken", "product_id")));
        s.route("/api/pay/samsung/sdk_order_success", req -> storeOrder(s, req, "samsung", receiptCheck(req.get("receipt_data", ""), req.get("product_id", ""))));
        s.route("/api/pay/amazon/sdk_order_success", req -> storeOrder(s, req, "amazon", receiptCheck(unbase64(req.get("originalData", "")), req.get("product_id", ""))));
        s.route("/api/pay/catappult/sdk_order_success", req -> storeOrder(s, req, "catappult", receiptCheck(req.get("purchaseToken", ""), req.get("product_id", ""))));
    }

    // ---- helpers ----

    private static JSONObject channel(int id, String name, String channelId, String min, String max, String rebate, int sort,
                                      boolean coupons, String payId) throws Exception {
        return new JSONObject().put("payway_id", id).put("name", name).put("channel_id", channelId).put("icon", "")
                .put("min_money", min).put("max_money", max).put("rebate", rebate).put("sort", sort)
                .put("is_coupons_channel", coupons).put("pay_id", payId);
    }

    private static JSONObject icon(JSONObject channel) throws Exception {
        return channel.put("icon", StandInServer.BASE + "webpay/standin/icon?name=" + channel.getString("channel_id"));
    }

    /** An 8x8 PNG of one colour. */
    static byte[] png(int rgb) throws Exception {
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
        java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array());
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The uid of the account behind the request's OAuth token (oauth_token, Authorization:OAuth or the Authorization header). */
    static String uid(StandInServer s, StandInServer.Req req) {
        String token = req.get("oauth_token", req.get("Authorization:OAuth", ""));
        String auth = req.headers.get("authorization");
        if (token.isEmpty() && auth != null) {
            token = auth.replaceFirst("(?i)^\\s*OAuth[: ]\\s*", "").trim();
        }
        String owner = token.isEmpty() ? null : s.tokens.get(token);
        if (owner == null) {
            return null;
        }
        Map<String, String> account = s.accounts.get(owner);
        return account != null && account.get("uid") != null ? account.get("uid") : owner;
    }

    static StandInServer.Reply ok(Object result) throws Exception {
        return StandInServer.Reply.result(1, "ok", result);
    }

    static StandInServer.Reply fail(String msg) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("code", -1).put("msg", msg).put("error", msg));
    }

    private static Double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** Whole units for currencies without cents, else two decimals. */
    static String fmt(double v, String currency) {
        if ("KRW".equals(currency) || "JPY".equals(currency) || "IDR".equals(currency) || "VND".equals(currency) || "MMK".equals(currency)) {
            return String.valueOf(Math.round(v));
        }
        return String.format(Locale.US, "%.2f", v);
    }

    /** The trade's currency; the game prices its products in USD when it names none. */
    private static String currency(StandInServer.Req req, String key) {
        String c = req.get(key, "");
        return c.isEmpty() ? "USD" : c;
    }

    private static String gateway(StandInServer.Req req) {
        return req.get("pay_type_key", req.path.replaceAll("^/api/pay/([^/]+)/.*$", "$1"));
    }

    /** A pending order for the request's product and amount. */
    private static JSONObject newOrder(StandInServer s, String uid, String gateway, StandInServer.Req req) throws Exception {
        String id = String.valueOf(s.nextId.incrementAndGet());
        String amount = req.get("get_money", req.get("amount", req.get("payment_amount", "")));
        // Platform-coin recharges are ordered under the platform's own game id 100.
        String currency = "100".equals(req.get("game_id")) ? "PLAT_MONEY" : currency(req, "currency_code");
        Double price = PRODUCTS.get(req.get("product_id", ""));
        if (number(amount) == null) {
            amount = price == null ? "0" : fmt(price, "USD");
            currency = "USD";
        }
        JSONObject order = new JSONObject().put("order_id", id).put("uid", uid).put("gateway", gateway)
                .put("product_id", req.get("product_id", "")).put("amount", amount).put("currency", currency)
                .put("callback_info", req.get("callback_info", "")).put("coupon_code", req.get("coupon_code", ""))
                .put("status", "pending");
        orders.put(id, order);
        return order;
    }

    private static String pageUrl(JSONObject order) throws Exception {
        return StandInServer.BASE + "webpay/standin/pay?order_id=" + order.getString("order_id");
    }

    private static String payPage(JSONObject order) throws Exception {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>" + order.getString("gateway") + "</h3><p>Order " + order.getString("order_id") + ": "
                + order.getString("product_id") + ", " + order.getString("amount") + " " + order.getString("currency") + "</p>"
                + "<form method=\"post\" action=\"" + StandInServer.BASE + "webpay/standin/confirm\">"
                + "<input type=\"hidden\" name=\"order_id\" value=\"" + order.getString("order_id") + "\">"
                + "<button type=\"submit\">Pay</button></form></body></html>";
    }

    /** Marks the order paid: a coin recharge credits the coins, a coupon is used up. */
    private static void complete(JSONObject order) throws Exception {
        synchronized (order) {
            if ("paid".equals(order.getString("status"))) {
                return;
            }
            order.put("status", "paid");
        }
        String uid = order.getString("uid");
        if ("PLAT_MONEY".equals(order.getString("currency"))) {
            Double money = number(order.getString("amount"));
            coins.merge(uid, money == null ? 0L : Math.round(money * 100), Long::sum);
        }
        JSONObject coupon = findCoupon(uid, order.getString("coupon_code"));
        if (coupon != null) {
            coupon.put("status", 1);
        }
    }

    /** An account's coupons; its first listing issues two. */
    private static List<JSONObject> couponsOf(String uid) throws Exception {
        List<JSONObject> list = coupons.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            long expire = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
            list.add(new JSONObject().put("coupon_code", "C" + uid + "A").put("name", "1 USD off").put("title", "1 USD off, from 4.99 USD")
                    .put("icon", "").put("expire_time", String.valueOf(expire)).put("status", 0).put("min_usd", 4.99).put("off_usd", 1.0));
            list.add(new JSONObject().put("coupon_code", "C" + uid + "B").put("name", "5 USD off").put("title", "5 USD off, from 29.99 USD")
                    .put("icon", "").put("expire_time", String.valueOf(expire)).put("status", 0).put("min_usd", 29.99).put("off_usd", 5.0));
            coupons.put(uid, list);
        }
        return list;
    }

    private static JSONObject findCoupon(String uid, String code) throws Exception {
        if (code == null || code.isEmpty()) {
            return null;
        }
        for (JSONObject c : couponsOf(uid)) {
            if (code.equals(c.getString("coupon_code"))) {
                return c;
            }
        }
        return null;
    }

    /** A card is good once: its password is the first 8 hex digits of md5("card:" + number). */
    private static String useCard(String number, String pwd) throws Exception {
        if (number.isEmpty() || !md5("card:" + number).substring(0, 8).equals(pwd)) {
            return "Wrong card number or password";
        }
        if (!used.add("card:" + number)) {
            return "This card has been used";
        }
        return null;
    }

    /**
     * The receipt id of a signed purchase (Google, ONE store, Huawei stand-ins sign with Base64 of
     * SHA-256 of the purchase data), or "" when data, signature, token or product do not match.
     */
    private static String purchaseCheck(StandInServer.Req req, String dataKey, String tokenKey, String productKey) {
        try {
            String data = req.get(dataKey, "");
            if (!sign(data).equals(req.get("signature", ""))) {
                return "";
            }
            JSONObject json = new JSONObject(data);
            String token = json.optString("purchaseToken");
            if (token.isEmpty() || !token.equals(req.get(tokenKey, "")) || !json.optString("productId").equals(req.get(productKey, ""))) {
                return "";
            }
            return token;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The receipt of a signed Samsung, Amazon or Catappult purchase (those stand-ins give the id, "." and the
     * signature of product + ":" + id, signed as above), or "" when it is not signed for the product.
     */
    private static String receiptCheck(String receipt, String productId) {
        int dot = receipt.lastIndexOf('.');
        try {
            return dot > 0 && sign(productId + ":" + receipt.substring(0, dot)).equals(receipt.substring(dot + 1)) ? receipt : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** The stand-in stores' signature: Base64 of the SHA-256 of the signed data. */
    private static String sign(String data) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static StandInServer.Reply storeOrder(StandInServer s, StandInServer.Req req, String store, String receipt) throws Exception {
        String uid = uid(s, req);
        if (uid == null) {
            return fail("invalid oauth token");
        }
        if (receipt == null || receipt.isEmpty()) {
            return fail("purchase check failed");
        }
        if (!used.add(store + ":" + receipt)) {
            return fail("purchase already credited");
        }
        JSONObject order = newOrder(s, uid, store, req);
        if (order.getString("product_id").isEmpty()) {
            order.put("product_id", req.get("productId", ""));
        }
        order.put("receipt", receipt);
        complete(order);
        return ok(order.getString("order_id"));
    }

    private static String unbase64(String s) {
        try {
            return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
