/*
 * Initialises Firebase for push from values in the app's manifest meta-data. init builds
 * FirebaseOptions from four meta-data keys and calls FirebaseApp.initializeApp, returning true. A
 * missing API key is logged and any exception is swallowed, and both give false.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.utils.Ut;

public class GooglePushImpl implements PurchaseProvider {
    @Override
    public boolean init(Context context, ThirdSdkResult params, PayListener callback) {
        try {
            if(Ut.getMetaDataString(context,"com.welvaren.push.ApiKey") != null){
                FirebaseOptions.Builder optionBuilder = new FirebaseOptions.Builder();
                optionBuilder.setApiKey(Ut.getMetaDataString(context,"com.welvaren.push.ApiKey"));
                optionBuilder.setApplicationId(Ut.getMetaDataString(context,"com.welvaren.push.ApplicationId"));
                optionBuilder.setDatabaseUrl(Ut.getMetaDataString(context,"com.welvaren.push.DatabaseUrl"));
                optionBuilder.setGcmSenderId(Ut.getMetaDataString(context,"com.welvaren.push.GcmSenderId"));

                FirebaseApp.initializeApp(context, optionBuilder.build());
                Ut.logCommonI("GooglePushImpl","firebase push 初始化成功...");
                return true;
            }else{
                Ut.logBaseE("GooglePushImpl", "没有打入fireBase push api参数");
            }
        }catch (Exception e){
        }
        return false;
    }

    @Override
    public boolean hasLib() {
        try {
            Class.forName("com.google.firebase.FirebaseOptions");
            return true;
        }catch (ClassNotFoundException e){
            return false;
        }
    }

    /**
     * No method names are handled; always false.
     */
    public boolean invoke(String method, ThirdSdkResult params, PayListener callback) {
        return false;
    }
}
