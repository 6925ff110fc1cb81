/*
 * Wraps the AppCoins billing client for one-time in-app products. applicationInit builds the
 * client and pre-connects. pay first checks for an unconsumed purchase of the same product before
 * it launches a purchase flow, and checkOrder re-delivers every unconsumed purchase. Each billing
 * call goes through startConnect, which caches the connection state in mIsConnected. Purchase
 * queries and flow launches run on a three-thread pool, so their listener callbacks arrive off the
 * caller's thread. sendOrder hands purchases to mPayListener together with a consume listener, and
 * a purchase is consumed only when that listener is called back with code 0.
 */
package com.lanvelor.fnsdk.tool.catappult.core;

import android.app.Activity;
import android.content.Context;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.BillingFlowParams;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.PurchasesResult;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.SkuDetails;
import com.appcoins.sdk.billing.SkuDetailsParams;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;
import com.appcoins.sdk.billing.types.SkuType;
import com.lanvelor.fnsdk.core.FNDialog;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.ThreadUtils;
import com.welvaren.utils.Ut;
import com.lanvelor.fnsdk.tool.catappult.core.interfaces.IConnectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cata支付服务
 */

public class CatappultPay {
    private static final String TAG = "CatappultPay";

    /**
     * Event names passed to EventUtils.logPayEvent; their string values equal the pay keys
     * EventUtils builds from its catappult_pay_ prefix.
     */
    public static final String FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_START = "catappult_pay_start";
    public static final String FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_FINISH = "catappult_pay_finish";
    public static final String FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_CONSUME = "catappult_pay_consume";
    public static final String FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_CHECK_ORDER = "catappult_pay_check_order";
    public static final String FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_LAUNCH = "catappult_pay_launch";

    //Cata SDK线程池大小
    private static final int CATA_EXECUTORS_SIZE = 3;
    //Cata SDK线程池
    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(CATA_EXECUTORS_SIZE);

    /**
     * Cata计费服务类
     */
    private AppcoinsBillingClient mBillingClient;

    /**
     * billing 是否已连接
     */
    private boolean mIsConnected = false;

    /**
     * applicationContext
     */
    private Context mApplicationContext;

    /**
     * Activity
     */
    private Activity mActivity;

    /**
     * 支付监听回调
     */
    private SsjjFNListener mPayListener;

    /**
     * sendOrder and the pending-purchase branch of checkProductAndLaunchBilling read this field
     * when their callbacks run, not when the request starts. A listener set later still gets those
     * results, and while it is null those deliveries are silent.
     */
    public void setPayListener(SsjjFNListener listener) {
        this.mPayListener = listener;
    }

    /**
     * 初始化cata
     * @param applicationContext applicationContext
     * @param CPK cata公钥
     */
    public void applicationInit(Context applicationContext, String CPK) {
        // Must run before the other billing methods. startConnect, both query methods,
        // launchBilling and consume all use the client built here, and startConnect reports
        // failure while it is still null.
        mApplicationContext = applicationContext;
        // mPurchaseUpdatedListener is already set here even though it is declared further down,
        // because all field initializers run during construction. It receives the outcome of every
        // purchase flow.
        mBillingClient = CatapultBillingAppCoinsFactory.BuildAppcoinsBilling(applicationContext, CPK, mPurchaseUpdatedListener);
        //预连接
        startConnect(new IConnectListener() {
            @Override
            public void onSuccess() {
                // The pre-connect only logs its outcome. A later pay or checkOrder reuses the
                // cached connection or tries again.
                LogUtil.i(TAG, "startConnect successful");
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.i(TAG, "startConnect failed : " + msg);
            }
        });
    }

    /**
     * 连接Cata服务，每次调用 mBillingClient api之前必须完成连接
     * @param listener 连接监听回调
     */
    private void startConnect(final IConnectListener listener) {
        // With a null listener nothing happens at all, not even a connection attempt, because
        // every branch needs somewhere to report.
        if (listener != null) {
            if (mBillingClient == null) {
                mIsConnected = false;
                listener.onFailed("mBillingClient is null");
                return;
            }
            // A true flag skips startConnection. Only a failed setup or a disconnect callback
            // clears it, so the flag follows what the client reports.
            if (mIsConnected) {
                LogUtil.i(TAG, "billing service has been connected");
                listener.onSuccess();
            } else {
                LogUtil.i(TAG, "billing service has not been connected, start connect");
                // If the client later calls onBillingServiceDisconnected on this same state
                // listener, onFailed reaches the caller's listener even after onSuccess was
                // delivered. For pay that means hideLoading runs again.
                mBillingClient.startConnection(new AppCoinsBillingStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        // Any code other than OK counts as a failed setup, and the numeric code
                        // goes into the failure message.
                        if (responseCode != ResponseCode.OK.getValue()) {
                            mIsConnected = false;
                            listener.onFailed("Problem setting up in-app billing: " + responseCode);
                        } else {
                            LogUtil.i(TAG, "Setup successful.");
                            mIsConnected = true;
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        mIsConnected = false;
                        listener.onFailed("Billing service disconnected");
                    }
                });
            }
        }
    }

    /**
     * Activity
     * @param activity Activity
     */
    public void init(Activity activity) {
        // Stores the activity that showLoading, hideLoading and the error toast use. pay passes
        // its own activity argument only to launchBilling.
        mActivity = activity;
    }

    /**
     * OnDestroyed内调用
     */
    public void onRelease() {
        // Afterwards the loading helpers and the error toast have no activity; the billing client
        // and the connection flag are kept.
        mActivity = null;
    }

    /**
     * 补单
     * @param activity Activity
     */
    public void checkOrder(final Activity activity) {
        // Re-delivers every unconsumed in-app purchase with pay_type PURCHASE_ENTER_CHECK_ORDER
        // ("3"). A connect failure, an empty result or a query failure is only logged.
        startConnect(new IConnectListener() {
            @Override
            public void onSuccess() {
                queryPurchase(new IQueryPurchaseListener() {
                    @Override
                    public void onSuccess(List<Purchase> purchaseList) {
                        // The whole list goes out as one callback per purchase, and each purchase
                        // is consumed only if the pay listener answers with code 0.
                        sendOrder(PayConfig.PURCHASE_ENTER_CHECK_ORDER, purchaseList);
                        LogUtil.i("check order successful, unconsumed order size = " + purchaseList.size());
                    }

                    @Override
                    public void onEmpty() {
                        LogUtil.i("check order empty");
                    }

                    @Override
                    public void onFailed(String msg) {
                        LogUtil.e("check order failed: " + msg);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e("check order connect failed: " + msg);
            }
        });
    }

    /**
     * 查询未消耗商品
     * @param productId 查询商品的商品Id
     * @param listener 查询回调
     */
    private void queryPurchaseByProductId(final String productId, final IQueryPurchaseListener listener) {
        // Runs on the pool because queryPurchases returns its result directly rather than through
        // a listener, so the listener is called on a pool thread. This method does not connect by
        // itself; pay reaches it only after startConnect succeeded.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Only purchases of type inapp are queried, the same type launchBilling uses.
                PurchasesResult purchasesResult = mBillingClient.queryPurchases(SkuType.inapp.toString());
                if (purchasesResult != null) {
                    if (purchasesResult.getResponseCode() == ResponseCode.OK.getValue()) {
                        List<Purchase> purchaseList = purchasesResult.getPurchases();
                        if (listener != null) {
                            // A null list is treated the same as an empty one.
                            if (purchaseList == null || purchaseList.isEmpty()) {
                                listener.onEmpty();
                                LogUtil.i("queryPurchaseByProductId: " + productId + " empty");
                            } else {
                                // Only the first purchase whose SKU equals productId is reported,
                                // wrapped in a new one-element list, and the return skips the
                                // fallback onEmpty below. Example: pending SKUs a, b, b with
                                // productId b yield a list holding just the first b purchase.
                                for (Purchase purchase : purchaseList) {
                                    if (purchase.getSku().equals(productId)) {
                                        List<Purchase> purchases = new ArrayList<>();
                                        purchases.add(purchase);
                                        listener.onSuccess(purchases);
                                        LogUtil.i("queryPurchaseByProductId: " + productId + " successful");
                                        return;
                                    }
                                }
                                //未找到
                                listener.onEmpty();
                                // Reached only when the loop found no match, so pending purchases
                                // of other products do not block a new purchase of this one.
                                LogUtil.i("queryPurchaseByProductId: " + productId + " empty");
                            }
                        }
                    } else {
                        // A non-OK code and a null result both go to onFailed, which
                        // checkProductAndLaunchBilling answers only by hiding the loading dialog.
                        if (listener != null) {
                            listener.onFailed("queryPurchaseByProductId: " + productId + " error, code: " + purchasesResult.getResponseCode());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("queryPurchaseByProductId: " + productId + " result is null");
                    }
                }
            }
        });
    }

    /**
     * 查询未消耗商品
     * @param listener 查询回调
     */
    private void queryPurchase(final IQueryPurchaseListener listener) {
        // Runs the same query as queryPurchaseByProductId but hands over the full list without
        // filtering; checkOrder calls it after its connection succeeds.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                PurchasesResult purchasesResult = mBillingClient.queryPurchases(SkuType.inapp.toString());
                if (purchasesResult != null) {
                    if (purchasesResult.getResponseCode() == ResponseCode.OK.getValue()) {
                        List<Purchase> purchaseList = purchasesResult.getPurchases();
                        if (listener != null) {
                            if (purchaseList == null || purchaseList.isEmpty()) {
                                listener.onEmpty();
                                LogUtil.i("queryPurchase purchasesResult empty");
                            } else {
                                listener.onSuccess(purchaseList);
                                LogUtil.i("queryPurchase purchasesResult successful");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed("purchasesResult error, code: " + purchasesResult.getResponseCode());
                        }
                        LogUtil.i("queryPurchase purchasesResult error, code: " + purchasesResult.getResponseCode());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("purchasesResult is null");
                    }
                    LogUtil.i("queryPurchase purchasesResult is null");
                }
            }
        });
    }

    /**
     * 查询未消耗商品回调
     */
    private interface IQueryPurchaseListener {
        /**
         * 查询结果不为空
         */
        void onSuccess(List<Purchase> purchaseList);

        /**
         * 查询结果为空
         */
        void onEmpty();

        /**
         * 查询失败
         * @param msg 失败信息
         */
        void onFailed(String msg);
    }

    /**
     * 请求支付
     * @param activity Activity
     * @param product 商品信息
     */
    public void pay(final Activity activity, final CatappultProduct product) {
        // Both early returns log a start event and return without calling mPayListener, so the
        // caller gets no callback for a null activity or product.
        if (activity == null) {
            LogUtil.e(TAG, "activity is null");
            EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_START, "activity is null");
            return;
        }
        if (product == null) {
            LogUtil.e(TAG, "product is null");
            EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_START, "product is null");
            return;
        }

        //显示loading界面
        showLoading();

        //连接Cata
        startConnect(new IConnectListener() {
            @Override
            public void onSuccess() {
                // The loading dialog shown above stays visible from here until
                // mPurchaseUpdatedListener hides it, or until the check below finds a pending
                // purchase or fails.
                LogUtil.i(TAG, "Launching purchase flow.");
                EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_START, "launch purchase: " + product.toString());
                checkProductAndLaunchBilling(activity, product);
            }

            @Override
            public void onFailed(String msg) {
                // A connection failure hides the loading dialog; the pay listener is not notified.
                hideLoading();
                LogUtil.e(TAG, "Billing service connect fail: " + msg);
                EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_START, "Billing service connect fail: " + msg);
            }
        });
    }

    /**
     * 检查未消耗商品
     * @param activity Activity
     * @param product 检查商品信息
     */
    private void checkProductAndLaunchBilling(final Activity activity, final CatappultProduct product) {
        // Chooses between starting a new flow and re-delivering a pending one. While an unconsumed
        // purchase of the same product exists, no new flow is launched.
        queryPurchaseByProductId(product.getProductId(), new IQueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> purchaseList) {
                hideLoading();
                EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_LAUNCH, "exist unconsumed product: " + product.getProductId());
                if (mPayListener != null) {
                    // The pay listener first receives -1001. The pending purchase is then
                    // re-delivered with pay_type PURCHASE_PAY_PROGRESS ("1") and can be consumed
                    // once the listener answers with code 0.
                    mPayListener.onCallback(-1001, "unconsume product", new SsjjFNParams());
                }
                sendOrder(PayConfig.PURCHASE_PAY_PROGRESS, purchaseList);
            }

            @Override
            public void onEmpty() {
                // No pending purchase of this product was found, so the loading dialog stays up
                // and the flow starts.
                launchBilling(activity, product);
            }

            @Override
            public void onFailed(String msg) {
                // A failed query ends the attempt apart from hiding the loading dialog: no event
                // is logged and the pay listener is not called.
                hideLoading();
            }
        });
    }

    /**
     * 启动支付
     * @param activity Activity
     * @param product 商品信息
     */
    private void launchBilling(final Activity activity, final CatappultProduct product) {
        try {
            // Every flow is for a one-time inapp product, the same type the pending-purchase query
            // checks.
            String type = SkuType.inapp.toString();
            //增加CP自定义的payload信息
            String extra = product.getProductId() + "_" + System.currentTimeMillis() + "_SSJJ_" + product.getCallback() + "_SSJJ_" + product.getToken() + "_SSJJ_" + product.getSeverId() + "_SSJJ_" + product.getRoleId();
            // extra joins the product id and the current time in milliseconds with an underscore,
            // then appends callback, token, server id and role id, each after _SSJJ_. Example:
            // gem1, 12345, cb, t, s1, r9 give gem1_12345_SSJJ_cb_SSJJ_t_SSJJ_s1_SSJJ_r9. The time
            // part makes the string differ on each attempt.
            final BillingFlowParams flowParams = new BillingFlowParams(product.getProductId(), type, null, extra, "BDS");
            // The flow is launched from a pool thread. The surrounding try covers only building
            // the params and submitting the task, not the launch itself.
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    mBillingClient.launchBillingFlow(activity, flowParams);
                }
            });
        } catch (Exception e) {
            // If building or submitting fails, the loading dialog is hidden; no event or listener
            // callback reports it.
            hideLoading();
        }
    }

    /**
     * 将未消耗订单回调给支付监听
     */
    private void sendOrder(String type, List<Purchase> purchaseList) {
        // A null list sends nothing and logs nothing.
        if (purchaseList != null) {
            StringBuilder data = new StringBuilder();
            // Builds one log string of each purchase's JSON and signature, separated by |.
            // Example: two purchases give J1, signature=S1|J2, signature=S2. Null entries are
            // skipped in this string.
            for (int i = 0; i < purchaseList.size(); i++) {
                if (purchaseList.get(i) != null) {
                    if (i == purchaseList.size() - 1) {
                        data.append(purchaseList.get(i).getOriginalJson()).append(", ").append("signature").append("=").append(purchaseList.get(i).getSignature());
                    } else {
                        data.append(purchaseList.get(i).getOriginalJson()).append(", ").append("signature").append("=").append(purchaseList.get(i).getSignature()).append("|");
                    }
                }
            }
            LogUtil.i("unconsumed product list size = " + purchaseList.size() + ", list: " + data);
            EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_CHECK_ORDER, "unconsumed product list size = " + purchaseList.size() + ", list: " + data);
            // Sends one callback per purchase, carrying the caller's pay_type, the developer
            // payload under CALLBACK, the purchase token, the SKU and a consume listener bound to
            // that purchase.
            for (final Purchase purchaseData : purchaseList) {

                SsjjFNParams obj = new SsjjFNParams();
                obj.put("pay_type", type);
                obj.put(PayConfig.CALLBACK, purchaseData.getDeveloperPayload());
                obj.put(PayConfig.PURCHASE_TOKEN, purchaseData.getToken());
                obj.put(PayConfig.PRODUCT_ID, purchaseData.getSku());
                // The receiver decides when consumption happens. Only code 0 consumes this
                // purchase; any other code just logs and leaves it unconsumed, so a later
                // checkOrder or pay finds it again.
                obj.putObj(PayConfig.CONSUME_LISTENER, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams params) {
                        if (code == 0) {
                            LogUtil.i("下单成功，进行消费");
                            consume(purchaseData);
                        } else {
                            LogUtil.i("消费失败");
                        }
                    }
                });
                if (mPayListener != null) {
                    // Code 0 accompanies every delivered purchase, whether it came from a finished
                    // flow, a pending purchase found by pay, or checkOrder; only pay_type tells
                    // these apart.
                    mPayListener.onCallback(0, "repleinshOrder", obj);
                }
            }
        }
    }

    /**
     * 商品消耗
     */
    private void consume(final Purchase purchaseData) {
        LogUtil.i("进行商品消耗");
        // Consumption is asynchronous and keyed by the purchase token. Its result is only logged
        // and sent as a consume event, and the pay listener never hears of it.
        mBillingClient.consumeAsync(purchaseData.getToken(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                LogUtil.i(TAG, "Consumption finished. Purchase: " + purchaseToken + ", result: " + responseCode);
                if (responseCode == ResponseCode.OK.getValue()) {
                    LogUtil.i("商品确认消费成功");
                    EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_CONSUME,
                            "consume product " + purchaseData.getOriginalJson() + " success");
                } else {
                    LogUtil.e("Error while consuming token: " + purchaseToken);
                    EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_CONSUME,
                            "consume product " + purchaseData.getOriginalJson() + "error, code:" + responseCode);
                }
            }
        });
    }

    /**
     * 显示loading
     */
    private void showLoading() {
        // Posts to the UI thread using the activity stored by init, not pay's argument, so init
        // has to run before pay for the dialog to have a host. Exceptions from the dialog are
        // printed and dropped.
        ThreadUtils.runOnUiThread(mActivity, new Runnable() {
            @Override
            public void run() {
                try {
                    FNDialog.getInstance().showLoadingDialog(mActivity, "loading...", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 隐藏loading
     */
    private void hideLoading() {
        // Called from pool threads and billing callbacks, which is why the work is posted to the
        // UI thread.
        ThreadUtils.runOnUiThread(mActivity, new Runnable() {
            @Override
            public void run() {
                try {
                    FNDialog.getInstance().hideLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询单品详情（异步）
     */
    private void querySkuDetails(final String sku) {
        // Looks up one SKU's details after connecting. The response is only logged, and a connect
        // failure is ignored.
        startConnect(new IConnectListener() {
            @Override
            public void onSuccess() {
                // The single SKU is wrapped in a list because the params take a list of SKUs.
                List<String> skuList = new ArrayList<>();
                skuList.add(sku);

                SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
                skuDetailsParams.setItemType(SkuType.inapp.toString());
                skuDetailsParams.setMoreItemSkus(skuList);
                mBillingClient.querySkuDetailsAsync(skuDetailsParams,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
                            LogUtil.i(TAG, "Received skus " + responseCode);
                            for (SkuDetails sku : skuDetails) {
                                LogUtil.i(TAG, "sku details: " + sku);
                            }
                        }
                    });
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    // 回调
    private final PurchasesUpdatedListener mPurchaseUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            // Every flow outcome first hides the loading dialog shown by pay. OK forwards the
            // purchases through sendOrder with PURCHASE_PAY_PROGRESS, a user cancel is only
            // logged, and any other code is logged and shown as a toast when an activity is
            // stored.
            hideLoading();
            if (responseCode == ResponseCode.OK.getValue()) {
                //支付成功
                EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_FINISH, "Pay successful");
                sendOrder(PayConfig.PURCHASE_PAY_PROGRESS, purchases);
            } else if (responseCode == ResponseCode.USER_CANCELED.getValue()) {
                //用户取消
                EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_FINISH, "User canceled");
                LogUtil.i(TAG, "User canceled");
            } else {
                EventUtils.logPayEvent(FN_CUSTOM_LOG_KEY_PAY_CATAPPULT_PAY_FINISH, "error code:" + responseCode);
                LogUtil.e(TAG, "Error purchasing with response code : " + responseCode);
                if (mActivity != null) Ut.toastMsg(mActivity, "Error purchasing with response code : " + responseCode);
            }
        }
    };

}
