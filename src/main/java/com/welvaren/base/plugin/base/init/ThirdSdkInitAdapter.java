/*
 * Middle layer of the init adapter chain that wires third-party login, store payment and ad SDKs
 * around the base steps. init runs the base VM policy, then login providers, Google services and
 * one shared pay listener for five app stores. applicationInit starts ThirdSdkControlCenter from
 * local config and the region's preferences, and setSdkServer refreshes site config before handing
 * each store its order URL. release destroys the control center after the base release.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.third.LoginManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.ironsource.IronsourceEntry;
import com.welvaren.third.onestore.OneStoreEntry;
import com.welvaren.third.samsung.SamsungEntry;
import com.welvaren.utils.Ut;

public class ThirdSdkInitAdapter extends BaseInitSdkAdapter {
    @Override
    public void init(Context context, SsjjHaiWaiParams params) {
        super.init(context, params);
        LoginManager.getInstance().initProviders(context);
        initGoogle(context, params);
        try {
            final Context nowContext = context;
            // One listener instance is shared by every store; code -1001 shows a translated
            // pending-order toast and every other code is ignored.
            final PayListener payListener = new PayListener() {
                @Override
                public void onCallback(int code, String key, ThirdSdkResult data) {
                    switch (code) {
                        case -1001:
                            Ut.toastMsg(nowContext, LanguageUtils.translate("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服"));
                            break;
                        default:
                            break;
                    }
                }
            };
            // The Activity cast happens here first, so a non-Activity context throws before any
            // store gets the listener; the catch below only logs it.
            HuaWeiEntry.getInstance().setPayListener((Activity) context, payListener);
            OneStoreEntry.getInstance().setPayListener((Activity) context, payListener);
            SamsungEntry.getInstance().setPayListener((Activity) context, payListener);
            AmazonEntry.getInstance().setPayListener((Activity) context, payListener);
            CatappultEntry.getInstance().setPayListener((Activity) context, payListener);
        } catch (Throwable throwable) {
            Ut.logBaseException(throwable);
        }

    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        super.applicationInit(context, params);
        // Runs after super so the local config loaded in the base applicationInit is available for
        // pure mode and the third-party SDK config.
        ThirdSdkControlCenter.init(context, WelvarenLocalConfig.sIsUsePureMode,
                WelvarenLocalConfig.sThirdSdkConfig, Region.getThirdSdkPrefConfigByRegion());
    }

    @Override
    public void initAfterLoginFinished(Context context) {
        // Does not call super, whose body is empty; the unguarded cast requires an Activity
        // context.
        IronsourceEntry.getInstance().initAdvertise((Activity) context);
    }

    @Override
    public void setSdkServer(Context context, boolean debug){
        super.setSdkServer(context, debug);
        // Order URLs are read after super re-initialises SiteConfig for the debug flag, so any
        // URLs it updates are picked up.
        GoogleEntry.getInstance().setOrderUrl(NetUrlConfig.sGoogleOrderUrl);
        GoogleEntry.getInstance().setPromoUrl(NetUrlConfig.sGooglePromoUrl);
        HuaWeiEntry.getInstance().setOrderUrl(NetUrlConfig.sHuaweiOrderUrl);
        OneStoreEntry.getInstance().setOrderUrl(NetUrlConfig.sOneStoreOrderUrl);
        SamsungEntry.getInstance().setOrderUrl(NetUrlConfig.sSamsungOrderUrl);
        AmazonEntry.getInstance().setOrderUrl(NetUrlConfig.sAmazonOrderUrl);
        CatappultEntry.getInstance().setOrderUrl(NetUrlConfig.sCatappultOrderUrl);
    }

    @Override
    public void release() {
        super.release();
        ThirdSdkControlCenter.destroy();
    }

    /**
     * Each Google step has its own try, so a failure in Firebase or login setup does not skip
     * purchase setup.
     */
    private void initGoogle(Context context, SsjjHaiWaiParams params) {
        try {
            GoogleEntry.getInstance().initFireBasePredict(context);
        } catch (Throwable throwable) {
            Ut.logBaseException(throwable);
        }
        try {
            GoogleEntry.getInstance().initLogin(context);
        } catch (Throwable throwable) {
            Ut.logBaseException(throwable);
        }
        try {
            // A null params or a throw from initPurchase skips setClientKey as well; the error is
            // only logged.
            GoogleEntry.getInstance().initPurchase(context, params.getStringParam("googlePublicKey"));
            GoogleEntry.getInstance().setClientKey(params.getStringParam("clientKey"));
        } catch (Throwable throwable) {
            Ut.logBaseException(throwable);
        }
    }

}
