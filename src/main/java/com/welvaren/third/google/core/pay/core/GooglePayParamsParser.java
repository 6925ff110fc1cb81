/*
 * Fills the purchase-report HttpRequest with player identity (uid, server id, OAuth header,
 * callback info) for a Google Play Purchase. parseOrder first looks up an order cached by
 * LocalOrderStore under the product id. If one is found, it copies the verified cached fields and
 * then calls fillFromPurchase with the cached uid, server id and token as fallbacks; otherwise it
 * passes the caller's server values. fillFromPurchase prefers values encoded in the purchase's
 * account identifiers and falls back to those arguments. It appends one digit per branch taken to
 * parseStatus, which is sent as the parseStatus parameter at the end.
 */
package com.welvaren.third.google.core.pay.core;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.welvaren.third.google.core.pay.core.model.PayRequest;
import com.welvaren.third.google.core.pay.core.db.LocalOrderStore;
import com.welvaren.third.google.core.pay.core.util.OrderKeyUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.core.message.HttpRequest;

public class GooglePayParamsParser {

    // 记录解析走过的分支，最后作为 parseStatus 参数上报
    private static String parseStatus = "";

    /**
     * Returns 0 when a cached order exists for productId and 2 when none does. parseStatus begins
     * with "1" or "2" to match.
     */
    public static int parseOrder(Context context, Purchase alreadyPurchase, String productId, HttpRequest request, String serverUid,
                                 String serverId, String serverOauthToken) {
        parseStatus = "";
        PayRequest price = LocalOrderStore.getInstance(context).queryOrder(productId);
        if (price != null) {
            Ut.logCommonI("GooglePayParamsParser", "存在本地缓存，解析本地数据");
            fillFromLocalCache(price, request);
        }
        if(price != null) {
            parseStatus += "1";
            fillFromPurchase(context, alreadyPurchase, request, price.getUid(), price.getServerId(), price.getOauthToken());
            return 0;
        } else {
            parseStatus += "2";
            fillFromPurchase(context, alreadyPurchase, request, serverUid, serverId, serverOauthToken);
            return 2;
        }
    }

    /**
     * If verification with the key derived from the cached secret fails, nothing is copied, and
     * parseOrder still goes on into fillFromPurchase. On success, the cached callback info is
     * AES-decrypted with that same key before it is sent.
     */
    private static void fillFromLocalCache(PayRequest price, HttpRequest request) {
        String key = OrderKeyUtil.generateKey(price.getSecretKey());
        if (!OrderKeyUtil.verify(key, price)) {
            Ut.logBaseE("GooglePayParamsParser", "本地数据库参数校验失败！productId：" + price.getProductId());
            return;
        }
        request.getParams().putParam("uid", price.getUid());
        request.getParams().putParam("role_id", price.getRoleId());
        request.getParams().putParam("roleLevel", price.getRoleLevel());
        request.getParams().putParam("server_id", price.getServerId());
        // The server id is sent under both server_id and serverId, and every branch below does the
        // same.
        request.getParams().putParam("serverId", price.getServerId());
        String encryptedCallbackInfo = price.getCallbackInfo();
        String callback = Ut.decryptAES(encryptedCallbackInfo, key);
        request.getParams().putParam("callback_info", callback);
        request.getHeaders().put("Authorization:OAuth", price.getOauthToken());
    }

    private static void fillFromPurchase(Context context, Purchase alreadyPurchase, HttpRequest request, String serverUid,
                                         String serverId, String serverOauthToken) {
        if(alreadyPurchase.getAccountIdentifiers() != null) {
            parseStatus += "1";
            String id = null;
            if (alreadyPurchase.getAccountIdentifiers().getObfuscatedAccountId() != null) {
                // The id is decoded only when present; otherwise it stays null and counts as empty
                // below.
                id = Ut.decodeBase64ToString(alreadyPurchase.getAccountIdentifiers().getObfuscatedAccountId());
            }
            String info = alreadyPurchase.getAccountIdentifiers().getObfuscatedProfileId();
            if (Ut.isStringEmpty(id) && Ut.isStringEmpty(info)) {
                parseStatus += "2";
                if (!Ut.isStringEmpty(serverUid)) {
                    request.getParams().putParam("uid", serverUid);
                }
                if (!Ut.isStringEmpty(serverId)) {
                    request.getParams().putParam("server_id", serverId);
                    request.getParams().putParam("serverId", serverId);
                }
                if (!Ut.isStringEmpty(serverOauthToken)) {
                    request.getHeaders().put("Authorization:OAuth", serverOauthToken);
                }
            } else {
                parseStatus += "1";
                Ut.logCommonI("GooglePayParamsParser", "Purchase obfuscatedAccountId() = " + id);
                Ut.logCommonI("GooglePayParamsParser", "Purchase ObfuscatedProfileId() = " + info);

                if (!Ut.isStringEmpty(id)) {
                    parseStatus += "3";
                    if (id.contains("__")) {
                        parseStatus += "1";
                        // Segments are split on "__", and each segment's last character tags the
                        // segment after it. Example: id "xu__1234s__99" splits into ["xu",
                        // "1234s", "99"], so len is 2. "xu" ends in u, so uid is "1234s" minus its
                        // last character, giving "1234". "1234s" ends in s, so server_id is "99".
                        // An id without "__" sets nothing and adds digit 2.
                        String[] ids = id.split("__");
                        int len = ids.length - 1;
                        if (len >= 1) {
                            if (ids[0].endsWith("u")) {
                                parseStatus += "1";
                                request.getParams().putParam("uid", ids[1].substring(0, ids[1].length() - 1));
                                Ut.logCommonI("GooglePayParamsParser", "uid = " + ids[1].substring(0, ids[1].length() - 1));
                            } else {
                                parseStatus += "2";
                            }
                        }
                        if (len >= 2) {
                            if (ids[1].endsWith("s")) {
                                parseStatus += "1";
                                request.getParams().putParam("server_id", ids[2]);
                                request.getParams().putParam("serverId", ids[2]);
                                Ut.logCommonI("GooglePayParamsParser", "server_id = " + ids[2]);
                            } else {
                                parseStatus += "2";
                            }
                        }
                    } else {
                        parseStatus += "2";
                    }
                } else {
                    // With an empty decoded id, the argument uid and server id are used. The token
                    // is left to the profile id branch below.
                    parseStatus += "4";
                    if (!Ut.isStringEmpty(serverUid)) {
                        request.getParams().putParam("uid", serverUid);
                    }
                    if (!Ut.isStringEmpty(serverId)) {
                        request.getParams().putParam("server_id", serverId);
                        request.getParams().putParam("serverId", serverId);
                    }
                }

                if (!Ut.isStringEmpty(info)) {
                    parseStatus += "3";
                    if (info.contains("__")) {
                        parseStatus += "2";
                        // Uses the same tagging scheme: infos[0] ending in c marks infos[1], minus
                        // its last character, as callback_info, and infos[1] ending in t marks
                        // infos[2] as the OAuth header. Unlike the id branch, each failed length
                        // test also adds a digit.
                        String[] infos = info.split("__");
                        int len = infos.length - 1;
                        if (len >= 1) {
                            parseStatus += "1";
                            if (infos[0].endsWith("c")) {
                                parseStatus += "1";
                                request.getParams().putParam("callback_info", infos[1].substring(0, infos[1].length() - 1));
                                Ut.logCommonI("GooglePayParamsParser", "callback_info = " + infos[1].substring(0, infos[1].length() - 1));
                            } else {
                                parseStatus += "2";
                            }
                        } else {
                            parseStatus += "2";
                        }
                        if (len >= 2) {
                            parseStatus += "1";
                            if (infos[1].endsWith("t")) {
                                parseStatus += "1";
                                request.getHeaders().put("Authorization:OAuth", infos[2]);
                                Ut.logCommonI("GooglePayParamsParser", "oauth_token = ***");
                            } else {
                                parseStatus += "2";
                            }
                        } else {
                            parseStatus += "2";
                        }
                    } else {
                        parseStatus += "1";
                        // Without "__", the first 32 characters become the OAuth token and the
                        // rest become callback_info. For example, a 40-character value gives a
                        // 32-character token and an 8-character callback. A shorter value is
                        // logged and sent whole as the token, with no callback_info.
                        if(info.length() >= 32) {
                            parseStatus += "1";
                            String token = info.substring(0, 32);
                            String callback = info.substring(32);
                            request.getHeaders().put("Authorization:OAuth", token);
                            request.getParams().putParam("callback_info", callback);
                            Ut.logCommonI("GooglePayParamsParser", "callback_info = " + callback);
                            Ut.logCommonI("GooglePayParamsParser", "oauth_token = ***");
                        } else {
                            parseStatus += "2";
                            Ut.logBaseE("GooglePayParamsParser", "obfuscatedProfileId解析异常，值为：" + info);
                            request.getHeaders().put("Authorization:OAuth", info);
                        }
                    }
                } else {
                    // An empty profile id falls back to the argument token only; uid and server id
                    // were already settled above.
                    parseStatus += "4";
                    if (!Ut.isStringEmpty(serverOauthToken)) {
                        request.getHeaders().put("Authorization:OAuth", serverOauthToken);
                    }
                }
            }
        } else {
            parseStatus += "2";
            if (!Ut.isStringEmpty(serverUid)) {
                request.getParams().putParam("uid", serverUid);
            }
            if (!Ut.isStringEmpty(serverId)) {
                request.getParams().putParam("server_id", serverId);
                request.getParams().putParam("serverId", serverId);
            }
            if (!Ut.isStringEmpty(serverOauthToken)) {
                request.getHeaders().put("Authorization:OAuth", serverOauthToken);
            }
        }
        // Trace: a cached order, present identifiers, id "xu__1234s__99" and a 40-character
        // profile id without "__" give "1", "1", "1", "3111", "311", so "1113111311" is sent.
        request.getParams().putParam("parseStatus", parseStatus);
    }
}
