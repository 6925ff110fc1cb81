/*
 * Singleton entry for Huawei. login runs an HMS silent sign-in and reports the authorization code
 * under "huaWeiToken". The purchase calls forward to one HuaWeiPurchaseImpl only when
 * isUsePurchase holds. isUseLogin checks for the account classes on every call, while
 * isUsePurchase relies on payLibsAvailable, which only init sets, so purchase calls made before
 * init are skipped. onActivityResult and release do nothing.
 */
package com.welvaren.third.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.welvaren.third.base.ThirdEntryBase;
import com.welvaren.third.entity.PayInfo;
import com.welvaren.third.huawei.core.HuaWeiPurchaseImpl;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.utils.Ut;

/**
 * Huawei account login (the authorization code comes back as "huaWeiToken") and Huawei IAP.
 */
public class HuaWeiEntry extends ThirdEntryBase {
    private static final String TAG = "HuaWeiEntry";
    private static HuaWeiEntry instance;

    /**
     * Holds the order URL set through setOrderUrl and the pay listener registration for every
     * purchase.
     */
    private final HuaWeiPurchaseImpl purchaseImpl = new HuaWeiPurchaseImpl();
    /**
     * False until init runs, which keeps every purchase call a no-op until then.
     */
    private boolean payLibsAvailable;

    public static HuaWeiEntry getInstance() {
        if (instance == null) {
            synchronized (HuaWeiEntry.class) {
                if (instance == null) {
                    instance = new HuaWeiEntry();
                }
            }
        }
        return instance;
    }

    private HuaWeiEntry() {
    }

    @Override
    public void init(Context context) {
        // The IAP class check is done once here and cached.
        payLibsAvailable = hasPayLibs();
    }

    /** Answers 0 with huaWeiToken, or 1 when the login is off or fails. */
    public void login(Activity activity, final PayListener listener) {
        // When login is off, answers 1 at once and starts no sign-in.
        if (!isUseLogin()) {
            if (listener != null) {
                listener.onCallback(1, "huawei login is not used", null);
            }
            return;
        }
        // Silent sign-in uses the default auth parameters; a failure reaches onFailure, whose
        // exception message becomes the callback message.
        AccountAuthManager.getService(activity, AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).silentSignIn()
                .addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount account) {
                        Ut.logCommonI(TAG, "huawei sign in success");
                        ThirdSdkResult result = new ThirdSdkResult();
                        // The value passed on is the authorization code of the signed-in account.
                        result.put("huaWeiToken", account.getAuthorizationCode());
                        if (listener != null) {
                            listener.onCallback(0, "huawei login success", result);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Ut.logCommonE(TAG, "huawei sign in failed: " + e.getMessage());
                        if (listener != null) {
                            listener.onCallback(1, e.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * When purchase is off the listener is not registered and will never be called.
     */
    public void setPayListener(Activity activity, PayListener listener) {
        if (isUsePurchase()) {
            purchaseImpl.setPayListener(activity, listener);
        }
    }

    public void pay(Context context, PayInfo payInfo) {
        if (isUsePurchase()) {
            purchaseImpl.pay(context, payInfo);
        }
    }

    public void setOrderUrl(String orderUrl) {
        if (isUsePurchase()) {
            purchaseImpl.setOrderUrl(orderUrl);
        }
    }

    public boolean isUseLogin() {
        // Assumes sdkInfo is a HuaWeiSdkInfo; useLogin is whatever its last refreshState found.
        return sdkInfo != null && sdkInfo.useSdk && ((HuaWeiSdkInfo) sdkInfo).useLogin && hasLibs();
    }

    public boolean isUsePurchase() {
        // Unlike isUseLogin, reads the library flag cached by init instead of checking the class
        // again.
        return sdkInfo != null && sdkInfo.useSdk && ((HuaWeiSdkInfo) sdkInfo).usePurchase && payLibsAvailable;
    }

    @Override
    public boolean hasLibs() {
        try {
            // Checking the class by name lets the app run without the HMS account library, with
            // login then reported as off.
            Class.forName("com.huawei.hms.support.account.AccountAuthManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private boolean hasPayLibs() {
        try {
            Class.forName("com.huawei.hms.iap.Iap");
            return true;
        } catch (ClassNotFoundException e) {
            // Logs that the Huawei payment library is absent.
            Ut.logBaseI("没有华为支付的代码库");
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener) {
    }

    @Override
    public void release() {
    }
}
