/*
 * Declares the two steps every channel template provides: buildParams() supplies the request
 * fields, which the shown channels start from ChannelBase.buildCommonParams(), and pay() runs the
 * full flow for one chosen option. Each subclass decides whether pay() places an order first or
 * loads a page directly.
 */
package com.welvaren.base.plugin.base.pay.third.core.order.task;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.order.ChannelBase;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * 支付渠道模板基类
 * <p>
 * 声明支付入口 pay() 与参数构建 buildParams()，具体流程由子类实现。
 *
 * @see WebViewPayTemplate 用 WebView 直接加载支付页的子类
 * @see FormPostPayTemplate 用系统浏览器打开链接的子类
 */
public abstract class PayTemplate extends ChannelBase {

    /**
     * 为当前渠道构建请求参数
     * <p>由子类实现，根据渠道特性添加不同的 query 参数。</p>
     *
     * @see #buildCommonParams 通用参数（product_id、server_id、role_id、payment_method）
     */
    protected abstract RequestParams buildParams(Context context, WelvarenTradeInfo tradeInfo, String getMoney, PayOption option, String couponCode);

    /**
     * The shown templates hand getMoney and couponCode to buildParams() unchanged; view is the
     * popup shown by the templates that place an order first.
     */
    public abstract void pay(Context context, PopupView view, PayViewManager payViewManager, WelvarenTradeInfo tradeInfo, String getMoney, PayOption option, String couponCode);

}
