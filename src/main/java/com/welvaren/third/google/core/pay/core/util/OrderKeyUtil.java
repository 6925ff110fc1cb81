package com.welvaren.third.google.core.pay.core.util;

import com.welvaren.third.google.core.pay.core.model.PayRequest;
import com.welvaren.utils.Ut;

/**
 * Key and signature of the locally kept copy of an order: the key (from the device id) encrypts
 * the callback info, and the signature over the order's fields shows the copy was not altered.
 */
public class OrderKeyUtil {

    /**
     * Depends only on secretKey, so any change here stops every stored row from verifying.
     */
    public static String generateKey(String secretKey) {
        return Ut.md5("welvaren_order_" + secretKey);
    }

    public static String sign(String key, PayRequest order) {
        // The field order and the "|" separators must stay as they are, or rows saved earlier no
        // longer verify.
        return Ut.md5(key + "|" + order.getProductId() + "|" + order.getUid() + "|" + order.getServerId() + "|"
                + order.getRoleId() + "|" + order.getRoleLevel() + "|" + order.getOauthToken() + "|" + order.getCallbackInfo());
    }

    public static boolean verify(String key, PayRequest order) {
        // A null order is false, not an exception.
        return order != null && sign(key, order).equals(order.getSign());
    }
}
