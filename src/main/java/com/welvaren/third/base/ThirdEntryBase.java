/*
 * Defines the shared shape of each third-party SDK entry: a settable SDK configuration record,
 * plus hooks to check for libraries, initialize, receive activity results and release resources.
 * Subclasses cast sdkInfo to their own record type.
 */
package com.welvaren.third.base;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkInfo;

public abstract class ThirdEntryBase{
    /**
     * Null until setSdkInfo runs; the subclass flag getters read it without a null check.
     */
    protected ThirdSdkInfo sdkInfo;
    
    /**
     * 设置sdk清单
     */
    public void setSdkInfo(ThirdSdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    /**
     * 获取对应的sdk清单
     */
    public ThirdSdkInfo getSdkInfo() {
        return sdkInfo;
    }

    /**
     * 是否有相关代码库
     */
    public abstract boolean hasLibs();

    /**
     * 初始化sdk
     */
    public abstract void init(Context context);

    /**
     * Activity结果回调
     */
    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data, PayListener listener);

    /**
     * 释放相关资源
     */
    public abstract void release();
}
