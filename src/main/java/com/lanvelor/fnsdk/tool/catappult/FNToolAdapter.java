package com.lanvelor.fnsdk.tool.catappult;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.tool.catappult.core.CatappultPayEntry;
import com.lanvelor.fnsdk.tool.catappult.core.CatappultProduct;

import org.json.JSONObject;

public class FNToolAdapter extends SsjjFNAdapter {

    private Activity mActivity;

    private static final String FUNC_PAY = "HwCatappultPay";
    private static final String FUNC_SET_PAY_LISTENER = "HwSetCatappultPayListener";
    private static final String FUNC_SELECT_LANGUAGE = "HwSelectLanguage";
    private static final String FUNC_GET_PURCHASE_PRODUCT_CURRENCY_CODE = "hw_api_getPurchaseProductCurrencyCode";


    @Override
    public boolean isSurportFunc(String func) {

        return isIn(func, FUNC_PAY) || isIn(func, FUNC_SET_PAY_LISTENER)|| isIn(func, FUNC_SELECT_LANGUAGE)|| isIn(func, FUNC_GET_PURCHASE_PRODUCT_CURRENCY_CODE);
    }

    @Override
    public void init(final Activity a, SsjjFNInitListener listener) {

        mActivity = a;

        LogUtil.i("tool: init -> " + FNToolConfig.fn_pluginTag);

        CatappultPayEntry.getInstance().init(a);
    }

    @Override
    public void pay(Activity a, SsjjFNProduct pInfo, SsjjFNPayListener listener) {

    }

    @Override
    public boolean invoke(final Activity a, String func, final SsjjFNParams params, final SsjjFNListener listener) {

        if (FUNC_PAY.equalsIgnoreCase(func)) {

            if (!FNToolConfig.supportPay) {
                return true;
            }

            CatappultProduct productInfo = new CatappultProduct();
            productInfo.parseParam(params);

            CatappultPayEntry.getInstance().pay(a, productInfo);

            return true;

        } else if (FUNC_SET_PAY_LISTENER.equals(func)) {
            CatappultPayEntry.getInstance().setPayListener(listener);
            return true;
        }else if (FUNC_SELECT_LANGUAGE.equalsIgnoreCase(func)) {

        }else if (FUNC_GET_PURCHASE_PRODUCT_CURRENCY_CODE.equals(func)) {
            getPurchaseProductCurrencyCode(a, params, listener);

            return true;
        }

        return false;
    }

    private void launchOsp(Activity activity, String pspId) {

        try {

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(pspId));

            if (isAppCoinsWalletInstalled(activity)) {
                intent.setPackage("com.appcoins.wallet");
            }

            activity.startActivityForResult(intent, 10003);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isAppCoinsWalletInstalled(Activity activity) {

        PackageManager packageManager = activity.getApplicationContext().getPackageManager();

        Intent dsmIntent = new Intent(Intent.ACTION_VIEW);

        if (dsmIntent.resolveActivity(packageManager) != null) {
            try {
                packageManager.getPackageInfo("com.appcoins.wallet", PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }

        return false;
    }

    /**
     * 获取道具的币种id
     *
     * @param activity
     * @param params
     */
    private void getPurchaseProductCurrencyCode(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        String productId = params.get("hw_param_product_id");
        LogUtil.i("productId: " + productId);
        if (TextUtils.isEmpty(productId)) {

            if (listener != null) {
                listener.onCallback(1, "get currency code failed: productId is empty", new SsjjFNParams());
            }
            return;
        }

        String url = SsjjFNUtility.dd("") +
                activity.getPackageName()
                + "/inapp/consumables/" + productId;


        FNHttp.create()
                .url(url)
                .method("GET")
                .beforeRequestAsync(new FNHttpBeforeRequestListener() {
                    @Override
                    public void beforeRequest(FNHttpRequest request) {
                        String mana_format = SsjjFNUtility.dd("");
                        String mana = String.format(mana_format, Build.VERSION.RELEASE,Build.MODEL,Build.ID);
                        request.addHeader(SsjjFNUtility.dd(""), mana);
                    }
                })
                .onResponse(new FNHttpOnResponseListener() {
                    @Override
                    public void onResponse(FNHttpResponse response) {
                        if (response.isSucc()) {
                            if (!TextUtils.isEmpty(response.data)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.data);
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("price");
                                    String currency = jsonObject1.getString("currency");
                                    if (!TextUtils.isEmpty(currency)) {
                                        SsjjFNParams hwParams = new SsjjFNParams();
                                        hwParams.put("hw_param_product_currency_code", currency);
                                        if (listener != null) {
                                            listener.onCallback(0, "get currency code successful", hwParams);
                                        }
                                        LogUtil.i("get currency code successful: " + currency);
                                    } else {
                                        if (listener != null) {
                                            listener.onCallback(1, "get currency code failed: currency is empty", new SsjjFNParams());
                                        }
                                        LogUtil.e("get currency code failed: currency is empty");
                                    }
                                } catch (Exception e) {
                                    if (listener != null) {
                                        listener.onCallback(1, "get currency code failed:" + e.getMessage(), new SsjjFNParams());
                                    }
                                    LogUtil.e("get currency code failed:" + e.getMessage());
                                }
                            } else {
                                if (listener != null) {
                                    listener.onCallback(1, "get currency code failed: " + response.msg, new SsjjFNParams());
                                }
                                LogUtil.e("get currency code failed: " + response.msg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onCallback(1, "get currency code failed: " + response.msg, new SsjjFNParams());
                            }
                            LogUtil.e("get currency code failed: " + response.msg);
                        }
                    }
                })
                .exec(activity);

    }


    @Override
    public void onStart() {
        CatappultPayEntry.getInstance().checkOrder(mActivity);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void exit(final SsjjFNExitListener listener) {

        log("tool: exit");
    }

    @Override
    public void setOauthData(Activity activity, String oauthData) {

    }

    @Override
    public void setUserListener(SsjjFNUserListener userListener) {

    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {

    }

    @Override
    public void showGameCenter(Activity activity) {

    }

    @Override
    public void switchUser(Activity activity) {

    }

    @Override
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {

    }

    @Override
    public void login(final Activity a) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void showUserCenter(Activity activity) {

    }

    @Override
    public void showBBS(Activity activity) {

    }

    @Override
    public void logLoginFinish(String ssjjUserId) {
        log("tool: logLoginFinish(" + ssjjUserId + ")");

    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLv, String serverId, String serverName) {

        CatappultPayEntry.getInstance().setEnterGame(true);
        CatappultPayEntry.getInstance().checkOrder(mActivity);
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {

    }

    @Override
    public void logSelectServer(String serverId, String serverName, String vipLv) {

    }

    @Override
    public void share(Activity activity) {

    }

    @Override
    public void showFloatBar(Activity activity) {

    }

    @Override
    public void hideFloatBar(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        CatappultPayEntry.getInstance().onRelease();
        mActivity = null;
    }

    private boolean isEmpty(String v) {
        return null == v || v.length() == 0;
    }

    private void log(String m) {

        LogUtil.i("Catappult --> " + m);
    }
}
