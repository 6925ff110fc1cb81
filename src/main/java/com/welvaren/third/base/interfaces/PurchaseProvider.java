/*
 * Declares a minimal purchase provider contract: initialization with a result object and listener,
 * plus a library check, each answering with a boolean.
 */
package com.welvaren.third.base.interfaces;

import android.content.Context;

import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;

public interface PurchaseProvider {

    // 初始化
    boolean init(Context context, ThirdSdkResult params, PayListener listener);

    // 是否有相关代码库
    boolean hasLib();
}
