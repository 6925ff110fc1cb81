package com.welvaren.base.plugin.base.pay.third;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.PaySelectDialog;
import com.welvaren.base.plugin.base.pay.third.core.config.PayDisplayConfigLoader;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayActivity;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * 【支付】第三方支付
 */
public class PayThirdFacade {

    /**
     * 初始化第三方支付
     *
     * @return void
     */
    public static void initialize(Context context) {
        // The UI config is loaded before PayManager.init, so the config class constructor runs
        // before the manager is set up.
        PayUiConfigLoader.init();
        PayManager.getInstance().init(context);
    }

    /**
     * 直接调用支付
     *
     * @param context 上下文
     * @return void
     */
    public static void pay(Context context, WelvarenTradeInfo welvarenTradeInfo) {
        // This opens the selection dialog directly and does not check isReady or isSupported
        // first.
        PaySelectDialog.show(context, welvarenTradeInfo);
    }

    /**
     * 货币支付页面
     *
     * @param context         上下文
     * @param welvarenTradeInfo 计费点
     */
    public static void showPayView(Context context, WelvarenTradeInfo welvarenTradeInfo) {
        ThirdPayActivity.launch(context, welvarenTradeInfo);
    }

    /**
     * 释放
     *
     * @param context 上下文
     * @return void
     */
    public static void release(Context context) {
        // Fetches the pay display config from the server. PayManager state is cleared by reset,
        // not by this method.
        PayDisplayConfigLoader.getInstance().requestDisplayConfig(context);
    }

    /**
     * 是否准备完成
     *
     * @return boolean
     */
    public static boolean isReady() {
        return PayManager.getInstance().isReady();
    }

    /**
     * 获取支付状态
     *
     * @return int
     */
    public static int getState() {
        return PayManager.getInstance().getState();
    }

    /**
     * 是否显示支付页面
     *
     * @return boolean
     */
    public static boolean isShowing() {
        return PayManager.getInstance().isShowing();
    }

    /**
     * 是否支持支付
     *
     * @return boolean
     */
    public static boolean isSupported() {
        return PayManager.getInstance().isSupported();
    }

    /**
     * 重置第三方支付界面
     *
     * @return void
     */
    public static void reset() {
        // The dialog is reset before the manager, so the manager is reset after the dialog state
        // is cleared.
        PaySelectDialog.dismiss();
        PayManager.getInstance().reset();
    }
}
