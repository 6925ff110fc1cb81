/*
 * Stand-in server paths of the login area (account site): password, guest and third-party login,
 * auto-login by token, register and bind, captcha, email codes, password reset, account deletion
 * and the top-up restriction check; see StandInServer.
 *
 * Third-party tokens: the sign-in stand-ins hand back "<provider>:<id>" (google, facebook, vk,
 * apple, twitter, huawei). login_with_token (and vk/sdk_login) accepts exactly such a token for
 * its own provider; the account is "<id>@<provider>". VK's vk_uid, when sent, must be that id;
 * Twitter's oauth_verifier must be hex(("verify:" + token).hashCode()), as ThirdRoutes issues it.
 *
 * Accounts live in StandInServer.accounts by user name, with the keys uid, username, password,
 * type (TMP, REGISTER, GOOGLE, ..., TMP2REGISTER, TMP2GOOGLE, ...), is_tmp_account, mail_status,
 * email, did (guests), bound_code (a bound guest), cancel_pending, refund, pay_limit
 * ("1" warn / "2" forbid), pay_limit_start, games (client ids played), last_login (epoch ms).
 * Issued tokens map to the user name in StandInServer.tokens.
 */
package com.welvaren.stub.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginRoutes {
    private static final Random RANDOM = new Random();
    /** Email codes by "<send_type>:<user name>". */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Captcha questions shown: verify_id -> answer. */
    private static final Map<String, String> captchaAnswers = new ConcurrentHashMap<>();
    /** Captchas passed and not yet used: verify_id -> verify_data. */
    private static final Map<String, String> captchaPassed = new ConcurrentHashMap<>();
    /** Devices that passed a captcha once; they are not asked again. */
    private static final Set<String> verifiedDevices = ConcurrentHashMap.newKeySet();
    /** Devices with a refunded top-up (login answers 3002). */
    public static final Set<String> refundDevices = ConcurrentHashMap.newKeySet();

    private LoginRoutes() {
    }

    /** The last email code sent for a send_type (1 register, 2 password, 3 bind, 4 delete) to a user name. */
    public static String issuedCode(String sendType, String userName) {
        return codes.get(sendType + ":" + userName.trim().toLowerCase());
    }

    static void register(StandInServer s) {
        s.route("/api/user/entry/login", req -> passwordLogin(s, req, false));
        s.route("/api/user/entryglo/login", req -> passwordLogin(s, req, true));
        s.route("/api/user/entry/register", req -> registerAccount(s, req, false));
        s.route("/api/user/entryglo/register", req -> registerAccount(s, req, true));
        s.route("/api/user/entry/direct_login", req -> guestLogin(s, req));
        s.route("/api/service/user/auto_login", req -> {
            Map<String, String> account = account(s, req, true);
            return account == null ? StandInServer.Reply.status(401) : login(s, req, account);
        });
        s.route("/api/user/google/login_with_token", req -> thirdLogin(s, req, "google", req.get("id_token")));
        s.route("/api/user/fb/login_with_token", req -> thirdLogin(s, req, "facebook", req.get("fb_access_token")));
        s.route("/api/user/vk/sdk_login", req -> thirdLogin(s, req, "vk", req.get("access_token")));
        s.route("/api/user/apple/login_with_token", req -> thirdLogin(s, req, "apple", req.get("identityToken")));
        s.route("/api/user/twitter/login_with_token", req -> thirdLogin(s, req, "twitter", req.get("twitter_oauth_token")));
        s.route("/api/user/huawei/login_with_token", req -> thirdLogin(s, req, "huawei", req.get("authorizationCode")));
        // Twitter web login: the address of the authorize page, which calls back welvaren<client_id>://.
        s.route("/api/user/twitter/initiate_login_with_twitter", req -> {
            String error = InitRoutes.checkCommon(req);
            if (error != null) {
                return fail(-1, error);
            }
            String callback = "welvaren" + req.get("client_id") + "://twitter_login";
            return StandInServer.Reply.result(0, "ok", InitRoutes.base(req) + "third/twitter/oauth/authenticate?oauth_token="
                    + UUID.randomUUID() + "&oauth_callback=" + java.net.URLEncoder.encode(callback, "UTF-8"));
        });

        // Captcha: asked of a device until it has passed one.
        s.route("/api/user/util/graphics_show", req -> StandInServer.Reply.result(0, "ok",
                verifiedDevices.contains(req.get("did", "")) ? "no" : "yes"));
        s.route("/api/captcha/show/index", req -> captchaPage(req));
        s.route("/api/captcha/show/check", req -> {
            String id = req.get("verify_id", "");
            String answer = captchaAnswers.remove(id);
            if (answer == null || !answer.equals(req.get("answer", "").trim())) {
                return fail(-1, "wrong answer");
            }
            String data = UUID.randomUUID().toString().replace("-", "");
            captchaPassed.put(id, data);
            verifiedDevices.add(req.get("did", ""));
            return StandInServer.Reply.result(0, "ok", new JSONObject().put("verify_id", id).put("verify_data", data));
        });

        s.route("/api/user/util/send_verify_code", req -> sendCode(s, req));
        s.route("/api/user/util/bind_email", req -> {
            Map<String, String> account = account(s, req, true);
            String email = unbase64(req.get("user_name", "")).trim().toLowerCase();
            if (account == null) {
                return fail(-1, "請先登錄遊戲");
            }
            if (!useCode("3", email, req.get("verify_code"))) {
                return fail(-1, "驗證碼錯誤");
            }
            if (s.accounts.containsKey(email) || findBy(s, "email", email) != null) {
                return fail(-1, "該郵箱已被使用");
            }
            account.put("email", email);
            account.put("mail_status", "1");
            return StandInServer.Reply.result(0, "ok", "bound");
        });
        s.route("/api/user/password/get_back_by_mail_result", req -> {
            String email = req.get("email", "").trim().toLowerCase();
            Map<String, String> account = s.accounts.containsKey(email) ? s.accounts.get(email) : findBy(s, "email", email);
            if (account == null) {
                return fail(-1, "該郵箱未註冊");
            }
            // No mail goes out here, although the reply says "mail sent"; the reset code is only
            // stored under "2:<email>" for issuedCode.
            codes.put("2:" + email, newCode());
            return StandInServer.Reply.json(new JSONObject().put("code", 0).put("content", "mail sent"));
        });
        s.route("/api/user/password/new_change_password", req -> {
            String name = unbase64(req.get("user_name", "")).toLowerCase();
            String pwd = unbase64(req.get("user_pwd", ""));
            Map<String, String> account = s.accounts.get(name);
            if (account == null) {
                return fail(-1, "帳號不存在");
            }
            if (!useCode("2", name, req.get("verify_code"))) {
                return fail(-1, "驗證碼錯誤");
            }
            String error = checkPassword(pwd, unbase64(req.get("confirm_user_pwd", "")));
            if (error != null) {
                return fail(-1, error);
            }
            account.put("password", pwd);
            return StandInServer.Reply.result(0, "ok", "changed");
        });

        // Account deletion: applied for here, withdrawn by revoke or by logging in again (206).
        s.route("/api/user/util/cancel_user", req -> {
            Map<String, String> account = account(s, req, true);
            if (account == null) {
                return fail(-1, "請先登錄遊戲");
            }
            String type = account.get("type");
            if ("TMP".equals(type)) {
                return fail(-1, "遊客帳號需要先綁定正式帳號，才能提交註銷申請");
            }
            if (type.endsWith("REGISTER") && !unbase64(req.get("user_pwd", "")).equals(account.get("password"))) {
                return fail(-1, "密碼錯誤");
            }
            if (type.endsWith("APPLE") && !account.get("username").equals(providerId("apple", req.get("authorizationCode")) + "@apple")) {
                return fail(-1, "Apple 驗證失敗");
            }
            String code = req.get("verify_code", "");
            if (!code.isEmpty() && !useCode("4", account.get("username"), code)) {
                return fail(-1, "驗證碼錯誤");
            }
            account.put("cancel_pending", "1");
            return StandInServer.Reply.result(0, "ok", "applied");
        });
        s.route("/api/user/util/revoke_cancel_user", req -> {
            Map<String, String> account = account(s, req, true);
            if (account == null || !"1".equals(account.get("cancel_pending"))) {
                return fail(-1, account == null ? "參數錯誤" : "沒有註銷申請");
            }
            account.remove("cancel_pending");
            return StandInServer.Reply.result(0, "ok", account.get("uid"));
        });

        // Top-up restriction: a restricted account gets its record, any other account none.
        s.route("/api/api/user/check_user_pay", req -> {
            Map<String, String> account = findBy(s, "uid", req.get("user_id", ""));
            if (account == null || req.get("sign", "").isEmpty()) {
                return fail(-1, "bad request");
            }
            if (account.get("pay_limit") == null) {
                return StandInServer.Reply.json(new JSONObject().put("code", 0).put("msg", "ok"));
            }
            return StandInServer.Reply.result(0, "ok", new JSONObject().put("id", "L" + account.get("uid"))
                    .put("user_id", account.get("uid")).put("status", account.get("pay_limit"))
                    .put("punished_start", account.getOrDefault("pay_limit_start", String.valueOf(System.currentTimeMillis() / 1000)))
                    .put("punished_end", ""));
        });

        // Mobile site pages: terms and the web form of the password reset.
        s.route("/mobile/user/aggreement", req -> StandInServer.Reply.text("text/html; charset=utf-8",
                "<html><body><h3>Terms of service</h3><p>Playing the game means accepting these terms.</p></body></html>"));
        // Protocol site: the privacy policy.
        s.route("/protocol/privacy/", req -> StandInServer.Reply.text("text/html; charset=utf-8",
                "<html><body><h3>Privacy policy</h3><p>The game keeps your account and device data to run your account.</p></body></html>"));
        s.route("/mobile/user/ucenter/find_by_email", req -> StandInServer.Reply.text("text/html; charset=utf-8",
                "<html><body><form method=\"post\" action=\"/api/user/password/get_back_by_mail_result\">"
                        + "<input name=\"email\" type=\"email\"/><input type=\"submit\" value=\"Send\"/></form></body></html>"));
    }

    private static StandInServer.Reply passwordLogin(StandInServer s, StandInServer.Req req, boolean encoded) throws Exception {
        String name = value(req, "user_name", encoded).trim().toLowerCase();
        Map<String, String> account = s.accounts.get(name);
        if (account == null || !value(req, "user_pwd", encoded).equals(account.get("password"))) {
            return fail(1001, "帳號或密碼輸入錯誤");
        }
        return login(s, req, account);
    }

    private static StandInServer.Reply registerAccount(StandInServer s, StandInServer.Req req, boolean encoded) throws Exception {
        String error = InitRoutes.checkCommon(req);
        String name = value(req, "user_name", encoded).trim().toLowerCase();
        String pwd = value(req, "user_pwd", encoded);
        if (error == null && !name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error = "請輸入正確的郵箱";
        }
        if (error == null) {
            error = checkPassword(pwd, encoded ? value(req, "confirm_user_pwd", true) : pwd);
        }
        if (error == null && (s.accounts.containsKey(name) || findBy(s, "email", name) != null)) {
            error = "該帳號已被註冊";
        }
        String code = req.get("verify_code", "");
        if (error == null && !code.isEmpty() && !useCode("1", name, code)) {
            error = "驗證碼錯誤";
        }
        if (error == null && !checkCaptcha(req)) {
            error = "驗證失敗";
        }
        Map<String, String> guest = null;
        String tmpName = req.get("tmp_user_name", "");
        if (error == null && !tmpName.isEmpty()) {
            guest = s.accounts.get(tmpName);
            if (guest == null || !"TMP".equals(guest.get("type")) || guest.get("bound_code") != null) {
                error = "該帳號無需綁定";
            }
        }
        if (error != null) {
            return fail(-1, error);
        }
        Map<String, String> account = newAccount(s, name, guest == null ? "REGISTER" : "TMP2REGISTER", guest);
        account.put("password", pwd);
        account.put("email", name);
        account.put("mail_status", "1");
        if (guest != null) {
            bind(s, guest, "2002");
        }
        return login(s, req, account);
    }

    /** One guest account per device; once bound, the device is told which account to use instead. */
    private static StandInServer.Reply guestLogin(StandInServer s, StandInServer.Req req) throws Exception {
        String error = InitRoutes.checkCommon(req);
        if (error != null) {
            return fail(-1, error);
        }
        if (!checkCaptcha(req)) {
            return fail(-1, "驗證失敗");
        }
        Map<String, String> guest = findBy(s, "did", req.get("did"));
        if (guest != null && guest.get("bound_code") != null) {
            return fail(Integer.parseInt(guest.get("bound_code")), "該遊客帳號已綁定，請使用綁定的帳號登入");
        }
        if (guest == null) {
            guest = newAccount(s, null, "TMP", null);
            guest.put("is_tmp_account", "1");
            guest.put("did", req.get("did"));
        }
        return login(s, req, guest);
    }

    private static StandInServer.Reply thirdLogin(StandInServer s, StandInServer.Req req, String provider, String token) throws Exception {
        String id = providerId(provider, token);
        if (id == null || ("vk".equals(provider) && !req.get("vk_uid", id).equals(id))
                || ("twitter".equals(provider) && !Integer.toHexString(("verify:" + token).hashCode()).equals(req.get("oauth_verifier")))) {
            return fail(-1, "invalid " + provider + " token");
        }
        String name = id + "@" + provider;
        Map<String, String> account = s.accounts.get(name);
        if ("yes".equals(req.get("bind_tmp_user"))) {
            Map<String, String> guest = account(s, req, false);
            if (guest == null || !"TMP".equals(guest.get("type")) || guest.get("bound_code") != null
                    || (!"apple".equals(provider) && !guest.get("username").equals(req.get("tmp_user_name")))) {
                return fail(-1, "該帳號無需綁定");
            }
            if (account != null) {
                return fail(1100, "第三方帳號已登錄，不能用於綁定");
            }
            account = newAccount(s, name, "TMP2" + provider.toUpperCase(), guest);
            bind(s, guest, String.valueOf(bindCode(provider)));
        } else if (account == null) {
            account = newAccount(s, name, provider.toUpperCase(), null);
        }
        return login(s, req, account);
    }

    /** The common end of every login: deletion pending (206), refunds (3001/3002), else a token and the account. */
    private static StandInServer.Reply login(StandInServer s, StandInServer.Req req, Map<String, String> account) throws Exception {
        String name = account.get("username");
        if ("1".equals(account.get("cancel_pending"))) {
            return StandInServer.Reply.json(new JSONObject().put("code", 206).put("content", "該帳號已申請註銷，繼續登入將撤銷註銷申請")
                    .put("oauth_token", issueToken(s, name)));
        }
        if ("1".equals(account.get("refund"))) {
            return fail(3001, "該帳號存在退款記錄，請先補款");
        }
        if (refundDevices.contains(req.get("did", ""))) {
            return fail(3002, "該設備存在退款記錄，請先補款");
        }
        String clientId = req.get("client_id", "");
        String games = account.getOrDefault("games", "");
        boolean newGameUser = !("," + games + ",").contains("," + clientId + ",");
        if (newGameUser) {
            account.put("games", games.isEmpty() ? clientId : games + "," + clientId);
        }
        String uid = account.get("uid");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String lastLogin = account.getOrDefault("last_login", "");
        account.put("last_login", String.valueOf(System.currentTimeMillis()));
        boolean password = account.get("password") != null;
        return StandInServer.Reply.result(0, "ok", new JSONObject()
                .put("uid", uid)
                .put("username", name)
                .put("access_token", issueToken(s, name))
                .put("autoStr", password ? UUID.randomUUID().toString().replace("-", "") : "")
                .put("is_tmp_account", account.getOrDefault("is_tmp_account", "0"))
                .put("mail_status", account.getOrDefault("mail_status", "0"))
                .put("type", account.get("type"))
                .put("is_new_game_user", newGameUser ? "1" : "0")
                .put("timestamp", timestamp)
                .put("suidSignStr", InitRoutes.md5(uid + timestamp + clientId))
                .put("signStr", InitRoutes.md5(name + "|" + uid + "|" + timestamp + "|" + clientId))
                .put("targetServerId", req.get("server_id", ""))
                .put("last_login_time", lastLogin));
    }

    private static StandInServer.Reply sendCode(StandInServer s, StandInServer.Req req) throws Exception {
        String type = req.get("send_type", "");
        String name = req.get("user_name", "").trim().toLowerCase();
        boolean known = s.accounts.containsKey(name) || findBy(s, "email", name) != null;
        String error = null;
        if (name.isEmpty() || !type.matches("[1-4]")) {
            error = "參數錯誤";
        } else if (("1".equals(type) || "3".equals(type)) && known) {
            error = "該郵箱已被使用";
        } else if (("2".equals(type) || "4".equals(type)) && !known) {
            error = "該帳號不存在";
        } else if ("1".equals(req.get("rc_v_code")) && !checkCaptcha(req)) {
            error = "驗證失敗";
        }
        if (error != null) {
            return fail(-1, error);
        }
        // The code is only kept for issuedCode to read back, and no mail is sent, whereas the
        // account site mails the code to the address given.
        codes.put(type + ":" + name, newCode());
        return StandInServer.Reply.result(0, "ok", "code sent");
    }

    private static StandInServer.Reply captchaPage(StandInServer.Req req) {
        int a = 1 + RANDOM.nextInt(9);
        int b = 1 + RANDOM.nextInt(9);
        String id = UUID.randomUUID().toString().replace("-", "");
        captchaAnswers.put(id, String.valueOf(a + b));
        String check = "check?verify_id=" + id + "&did=" + req.get("did", "") + "&answer=";
        return StandInServer.Reply.text("text/html; charset=utf-8", "<html><body><p>" + a + " + " + b + " = ?</p>"
                + "<input id=\"a\" type=\"number\"/><button onclick=\"go()\">OK</button><script>"
                + "function go(){var x=new XMLHttpRequest();x.open('GET','" + check + "'+document.getElementById('a').value);"
                + "x.onload=function(){var r=JSON.parse(x.responseText);if(r.code==0){fnCaptcha.onResult(0,r.result.verify_id,r.result.verify_data);}"
                + "else{fnCaptcha.onResult(1,'" + id + "','');}};x.send();}</script></body></html>");
    }

    /** Captcha fields are optional; when sent they must name a passed captcha, which is used up. */
    private static boolean checkCaptcha(StandInServer.Req req) {
        String id = req.get("verify_id", "");
        if (id.isEmpty()) {
            return true;
        }
        return req.get("verify_data", "").equals(captchaPassed.remove(id));
    }

    /** A new account; one that binds a guest keeps the guest's uid. A null name gives the guest name "<uid>@tmp". */
    private static Map<String, String> newAccount(StandInServer s, String name, String type, Map<String, String> guest) {
        Map<String, String> account = new ConcurrentHashMap<>();
        String uid = guest != null ? guest.get("uid") : String.valueOf(s.nextId.incrementAndGet());
        name = name != null ? name : uid + "@tmp";
        account.put("uid", uid);
        account.put("username", name);
        account.put("type", type);
        account.put("is_tmp_account", "0");
        account.put("mail_status", "0");
        if (guest != null && guest.get("games") != null) {
            account.put("games", guest.get("games"));
        }
        s.accounts.put(name, account);
        return account;
    }

    /** The guest now belongs to another account: its tokens stop working and its device gets the bind code. */
    private static void bind(StandInServer s, Map<String, String> guest, String code) {
        guest.put("bound_code", code);
        s.tokens.values().removeIf(owner -> owner.equals(guest.get("username")));
    }

    private static int bindCode(String provider) {
        switch (provider) {
            case "facebook":
                return 2003;
            case "google":
                return 2004;
            case "vk":
                return 2005;
            case "twitter":
                return 2006;
            case "apple":
                return 2007;
            default:
                return 2008;
        }
    }

    /** The id of a "<provider>:<id>" token, or null for any other token. */
    private static String providerId(String provider, String token) {
        String prefix = provider + ":";
        if (token == null || !token.startsWith(prefix) || token.length() == prefix.length()) {
            return null;
        }
        return token.substring(prefix.length());
    }

    /** The account of the request's OAuth token: the header first, then the Authorization:OAuth param. */
    private static Map<String, String> account(StandInServer s, StandInServer.Req req, boolean paramToo) {
        String auth = req.headers.get("authorization");
        String token = auth != null ? auth.replaceFirst("(?i)^\\s*OAuth\\s*", "") : paramToo ? req.get("Authorization:OAuth", "") : "";
        String owner = token.isEmpty() ? null : s.tokens.get(token);
        return owner == null ? null : s.accounts.get(owner);
    }

    private static Map<String, String> findBy(StandInServer s, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, String> account : s.accounts.values()) {
            if (value.equals(account.get(key))) {
                return account;
            }
        }
        return null;
    }

    private static String issueToken(StandInServer s, String name) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, name);
        return token;
    }

    private static boolean useCode(String type, String name, String code) {
        String key = type + ":" + name.trim().toLowerCase();
        if (code == null || code.isEmpty() || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private static String newCode() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    private static String checkPassword(String pwd, String confirm) {
        if (pwd.length() < 6 || pwd.length() > 32) {
            return "請輸入6-32位密碼";
        }
        return pwd.equals(confirm) ? null : "兩次輸入的密碼不一致";
    }

    /** A param as sent, or Base64-decoded for the CredentialEncoder-encoded requests. */
    private static String value(StandInServer.Req req, String key, boolean encoded) {
        String v = req.get(key, "");
        return encoded ? unbase64(v) : v;
    }

    private static String unbase64(String v) {
        try {
            return new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** A refusal; its code must not be 0 or 1, which the SDK's ResponseParser reads as success. */
    private static StandInServer.Reply fail(int code, String message) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("code", code).put("msg", message).put("content", message));
    }
}
