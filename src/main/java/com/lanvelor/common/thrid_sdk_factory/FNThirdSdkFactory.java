/*
 * Sends billing calls to the store named by FNThirdSdkType. CATAPPULT calls are forwarded to FN
 * tool functions through SsjjFNSDK.invoke, with params and callbacks converted by toFn and fromFn,
 * while the other four types call their IAP SDK singletons directly. For those four,
 * setPayListener has to come first, because report hands a purchase only to the callback kept in
 * listeners and otherwise just logs it. pay looks for an unconsumed purchase of the same product
 * and reports it instead of buying again. Consuming is left to the caller: through invoke for
 * SAMSUNG and AMAZON, through the consume_listener object for ONESTORE and HUAWEI.
 */
package com.lanvelor.common.thrid_sdk_factory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.amazon.device.iap.PurchasingService;
import com.gaa.sdk.iap.PurchaseClient;
import com.huawei.hms.iap.Iap;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One entry to the app stores' billing. The store an install pays through is the store that
 * installed it. Catappult goes through the FN catappult tool (HwCatappultPay); Samsung, Amazon,
 * ONE store and Huawei through their IAP SDKs. Every bought product is reported to the listener
 * set for its store (pay_type 1 new purchase, 2 an older unconsumed one found when paying, 3 one
 * found when the listener is set) and consumed only once the order server accepted it.
 */
public class FNThirdSdkFactory {

    /**
     * Function names given to SsjjFNSDK.invoke and isSurportFunc; the two consume names are
     * handled in invoke without going to the FN tool.
     */
    private static final String FUNC_CATAPPULT_PAY = "HwCatappultPay";
    private static final String FUNC_CATAPPULT_LISTENER = "HwSetCatappultPayListener";
    private static final String FUNC_SELECT_LANGUAGE = "HwSelectLanguage";
    private static final String FUNC_SAMSUNG_CONSUME = "HwSMConsumePurchase";
    private static final String FUNC_AMAZON_CONSUME = "HwAmazonConsumePurchase";

    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static FNThirdSdkFactory instance;

    /**
     * One callback per store type, replaced by each setPayListener call; CATAPPULT never gets an
     * entry because its listener goes to the FN tool.
     */
    private final Map<FNThirdSdkType, FNThirdSdkCallback> listeners = new EnumMap<>(FNThirdSdkType.class);

    public static synchronized FNThirdSdkFactory getInstance() {
        if (instance == null) {
            instance = new FNThirdSdkFactory();
        }
        return instance;
    }

    /** True when this install came from the store (for Catappult: from Aptoide, with the FN catappult tool present). */
    public boolean isSupportPay(FNThirdSdkType type) {
        String installer = installer();
        // With no context, no recorded installer or a package-manager exception, no store is
        // supported.
        if (installer == null) {
            return false;
        }
        switch (type) {
            case HUAWEI:
                return "com.huawei.appmarket".equals(installer);
            case ONESTORE:
                // ONESTORE accepts any of three installer packages.
                return "com.skt.skaf.A000Z00040".equals(installer) || "com.kt.olleh.storefront".equals(installer)
                        || "com.lguplus.appstore".equals(installer);
            case SAMSUNG:
                return "com.sec.android.app.samsungapps".equals(installer);
            case AMAZON:
                return "com.amazon.venezia".equals(installer);
            case CATAPPULT:
                // CATAPPULT also needs the FN tool to report the pay function as supported.
                return "cm.aptoide.pt".equals(installer) && SsjjFNSDK.getInstance().isSurportFunc(FUNC_CATAPPULT_PAY);
            default:
                return false;
        }
    }

    @SuppressWarnings("deprecation")
    private static String installer() {
        Context context = FNInfo.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets where the store's purchases are reported, then reports the purchases it still holds. */
    public void setPayListener(Activity activity, FNThirdSdkType type, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        if (type == FNThirdSdkType.CATAPPULT) {
            // Results from the tool come back through the toFn wrapper, which converts them with
            // fromFn.
            SsjjFNSDK.getInstance().invoke(activity, FUNC_CATAPPULT_LISTENER, toFn(params), toFn(callback));
            return;
        }
        // The listener is stored before the held purchases are reported, since report drops any
        // purchase whose store has no listener.
        listeners.put(type, callback);
        for (Bundle purchase : unconsumed(type)) {
            report(type, "3", purchase);
        }
    }

    public void pay(Activity activity, final FNThirdSdkType type, FNThirdSdkProduct product, FNThirdSdkParams params, final FNThirdSdkCallback callback) {
        if (type == FNThirdSdkType.CATAPPULT) {
            SsjjFNParams p = toFn(params);
            // The product fields are added as plain params next to the ones the caller passed.
            p.put("productId", product.productId);
            p.put("token", product.token);
            p.put("uid", product.uid);
            p.put("roleId", product.roleId);
            p.put("serverId", product.serverId);
            p.put("callbackInfo", product.callbackInfo);
            SsjjFNSDK.getInstance().invoke(activity, FUNC_CATAPPULT_PAY, p, toFn(callback));
            return;
        }
        // A held purchase of the same product is reported with pay_type 2 and no new purchase
        // starts; callback is not called in that case.
        for (Bundle purchase : unconsumed(type)) {
            if (product.productId != null && product.productId.equals(purchase.getString("productId"))) {
                report(type, "2", purchase);
                return;
            }
        }
        // Payload kept by the store with the purchase, split again by report for SAMSUNG and
        // AMAZON; productId gem1 at time 5000 with callbackInfo cb, token t, serverId s1 and
        // roleId r9 gives gem1_5000_SSJJ_cb_SSJJ_t_SSJJ_s1_SSJJ_r9, and a null field is written as
        // the text null.
        String payload = product.productId + "_" + System.currentTimeMillis() + "_SSJJ_" + product.callbackInfo + "_SSJJ_"
                + product.token + "_SSJJ_" + product.serverId + "_SSJJ_" + product.roleId;
        // Failures go to callback, or to the store's listener when callback is null; a success
        // always goes to the listener through report.
        final FNThirdSdkCallback target = callback != null ? callback : listeners.get(type);
        switch (type) {
            case SAMSUNG:
                IapHelper.getInstance().purchase(activity, product.productId, payload, new IapHelper.PurchaseListener() {
                    @Override
                    public void onResult(int code, String msg, Bundle purchase) {
                        onPurchase(type, code, msg, purchase, target);
                    }
                });
                break;
            case AMAZON:
                PurchasingService.getInstance().purchase(activity, product.productId, payload, new PurchasingService.PurchaseListener() {
                    @Override
                    public void onResult(int code, String msg, Bundle purchase) {
                        onPurchase(type, code, msg, purchase, target);
                    }
                });
                break;
            case ONESTORE:
                PurchaseClient.getInstance().purchase(activity, product.productId, payload, new PurchaseClient.PurchaseListener() {
                    @Override
                    public void onResult(int code, String msg, Bundle purchase) {
                        onPurchase(type, code, msg, purchase, target);
                    }
                });
                break;
            case HUAWEI:
                Iap.getInstance().purchase(activity, product.productId, payload, new Iap.PurchaseListener() {
                    @Override
                    public void onResult(int code, String msg, Bundle purchase) {
                        onPurchase(type, code, msg, purchase, target);
                    }
                });
                break;
            // CATAPPULT returned earlier; any other type starts nothing, so target is never
            // called.
            default:
                break;
        }
    }

    private void onPurchase(FNThirdSdkType type, int code, String msg, Bundle purchase, FNThirdSdkCallback target) {
        // A code 0 without a purchase Bundle reaches target as code 0 with empty params.
        if (code == 0 && purchase != null) {
            report(type, "1", purchase);
        } else if (target != null) {
            // The store's code passes through unchanged, so values other than 0, 1 and 2 can reach
            // the callback.
            target.onCallback(code, msg, new FNThirdSdkParams());
        }
    }

    /** Store functions: consuming a Samsung or Amazon purchase; anything else goes to the FN tools. */
    public void invoke(Activity activity, String method, FNThirdSdkType type, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        boolean done;
        // original_data and receipt_id name the purchase to consume; the callback gets 0 when the
        // SDK reports it consumed and 1 otherwise.
        if (FUNC_SAMSUNG_CONSUME.equals(method)) {
            done = IapHelper.getInstance().consume(params.get("original_data"));
        } else if (FUNC_AMAZON_CONSUME.equals(method)) {
            done = PurchasingService.getInstance().consume(params.get("receipt_id"));
        } else {
            // The FN tool answers the callback itself, so the local callback step below is
            // skipped.
            SsjjFNSDK.getInstance().invoke(activity, method, toFn(params), toFn(callback));
            return;
        }
        if (callback != null) {
            callback.onCallback(done ? 0 : 1, done ? "consumed" : "not owned", new FNThirdSdkParams());
        }
    }

    /** Passes the game language to the Catappult tool when that store is used. */
    public void selectLanguage(String language, FNThirdSdkCallback callback) {
        // The language goes to the tool only for a CATAPPULT install; the callback hears 0 with
        // the language as msg either way.
        if (isSupportPay(FNThirdSdkType.CATAPPULT)) {
            SsjjFNParams p = new SsjjFNParams();
            p.put("language", language);
            SsjjFNSDK.getInstance().invoke(null, FUNC_SELECT_LANGUAGE, p, null);
        }
        if (callback != null) {
            callback.onCallback(0, language, new FNThirdSdkParams());
        }
    }

    /**
     * Types without an IAP SDK here have no held purchases, so setPayListener and pay find nothing
     * for them.
     */
    private static List<Bundle> unconsumed(FNThirdSdkType type) {
        switch (type) {
            case SAMSUNG:
                return IapHelper.getInstance().getUnconsumedPurchases();
            case AMAZON:
                return PurchasingService.getInstance().getUnconsumedPurchases();
            case ONESTORE:
                return PurchaseClient.getInstance().getUnconsumedPurchases();
            case HUAWEI:
                return Iap.getInstance().getUnconsumedPurchases();
            default:
                return new ArrayList<>();
        }
    }

    /** Hands a bought product to the store's listener in the fields that store's order request needs. */
    private void report(final FNThirdSdkType type, String payType, Bundle purchase) {
        FNThirdSdkCallback listener = listeners.get(type);
        // Without a listener the purchase is only logged and nothing else is done with it here.
        if (listener == null) {
            LogUtil.e("no pay listener for " + type);
            return;
        }
        FNThirdSdkParams p = new FNThirdSdkParams();
        p.add("pay_type", payType);
        p.add("productId", purchase.getString("productId"));
        final String purchaseId = purchase.getString("purchaseId");
        String payload = purchase.getString("payload", "");
        if (type == FNThirdSdkType.SAMSUNG || type == FNThirdSdkType.AMAZON) {
            // The -1 limit keeps empty trailing fields, so ending in _SSJJ_s1_SSJJ_ still gives
            // serverId s1 and roleId empty; parts[0] holds productId and time and is not reported.
            String[] parts = payload.split("_SSJJ_", -1);
            p.add("callbackInfo", parts.length > 1 ? parts[1] : "");
            p.add("token", parts.length > 2 ? parts[2] : "");
            p.add("serverId", parts.length > 3 ? parts[3] : "");
            p.add("roleId", parts.length > 4 ? parts[4] : "");
            if (type == FNThirdSdkType.SAMSUNG) {
                // SAMSUNG reports the purchase id and token; AMAZON the receipt id and store user
                // id.
                p.add("purchase_id", purchaseId);
                p.add("payment_id", purchase.getString("purchaseToken"));
            } else {
                p.add("receipt_id", purchaseId);
                p.add("amazon_user_id", purchase.getString("userId"));
            }
        } else {
            // ONESTORE and HUAWEI report the whole payload, unsplit, as callbackInfo, plus the raw
            // purchase data, token, signature and time for the order server.
            p.add("callbackInfo", payload);
            p.add("original_data", purchase.getString("originalJson"));
            p.add("purchase_token", purchase.getString("purchaseToken"));
            p.add("signature", purchase.getString("signature"));
            p.add("purchase_time", purchase.getString("purchaseTime"));
            // The caller answers this object with code 0 once the order server accepted the
            // purchase, and only then is it consumed by the purchaseId taken from the Bundle; any
            // other code leaves it unconsumed.
            p.addObj("consume_listener", new FNThirdSdkParams.TransformCallback() {
                @Override
                public void onCallback(int code, String msg, FNThirdSdkParams params) {
                    if (code == 0) {
                        if (type == FNThirdSdkType.ONESTORE) {
                            PurchaseClient.getInstance().consume(purchaseId);
                        } else {
                            Iap.getInstance().consume(purchaseId);
                        }
                    }
                }
            });
        }
        // Always code 0: a report delivers a purchase, never a failure.
        listener.onCallback(0, "purchase", p);
    }

    /**
     * Copies string values and objects; objects such as consume_listener keep their own type.
     */
    private static SsjjFNParams toFn(FNThirdSdkParams params) {
        SsjjFNParams p = new SsjjFNParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.values().entrySet()) {
                p.put(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, Object> e : params.objects().entrySet()) {
                p.putObj(e.getKey(), e.getValue());
            }
        }
        return p;
    }

    /** FN tool results, with the tool's consume listener wrapped as a TransformCallback. */
    private static FNThirdSdkParams fromFn(SsjjFNParams params) {
        FNThirdSdkParams p = new FNThirdSdkParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.map().entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, Object> e : params.mapObj().entrySet()) {
                final Object value = e.getValue();
                // A tool listener becomes a TransformCallback whose answer is converted back with
                // toFn, so the caller can answer it like the consume_listener that report adds.
                if (value instanceof SsjjFNListener) {
                    p.addObj(e.getKey(), new FNThirdSdkParams.TransformCallback() {
                        @Override
                        public void onCallback(int code, String msg, FNThirdSdkParams result) {
                            ((SsjjFNListener) value).onCallback(code, msg, toFn(result));
                        }
                    });
                } else {
                    p.addObj(e.getKey(), value);
                }
            }
        }
        return p;
    }

    private static SsjjFNListener toFn(final FNThirdSdkCallback callback) {
        // A null callback gives the FN tool no listener at all.
        if (callback == null) {
            return null;
        }
        return new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                callback.onCallback(code, msg, fromFn(params));
            }
        };
    }
}
