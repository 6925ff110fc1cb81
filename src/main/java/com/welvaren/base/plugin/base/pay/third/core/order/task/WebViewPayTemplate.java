package com.welvaren.base.plugin.base.pay.third.core.order.task;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.view.PayViewManager;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.popup.PopupView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * WebView 支付模板 —— 用支付地址和请求参数直接在 WebView 中加载支付页
 * <p>
 * 与 ViewPayTemplate 的区别：
 * - ViewPayTemplate: 通过 API 下单获取 JSON → 解析 pay_url 创建 PayWebView
 * - WebViewPayTemplate: 跳过 API 下单，直接加载支付页
 * <p>
 * 流程：
 * 1. buildParams() 构建请求参数
 * 2. getPayUrl() 获取基础支付 URL（由子类覆盖，如 UPAY）
 * 3. BgpManager.transformBgpUrl() 进行 BGP 域名替换
 * 4. PayWebView.loadPayPage() 带参数加载支付页
 * <p>
 * 与 RawUrlPayTemplate 的区别：
 * - WebViewPayTemplate: 参数随支付页在 WebView 中加载
 * - RawUrlPayTemplate: 向服务器请求拿到支付 URL 再用系统浏览器打开
 *
 * @see ViewPayTemplate#pay 与本模板的区别：ViewPay 等待后端返回 pay_url
 * @see RawUrlPayTemplate 通过系统浏览器打开支付页
 * @see BgpManager#transformBgpUrl BGP 域名替换逻辑
 */
public abstract class WebViewPayTemplate extends PayTemplate {

    /**
     * No network call is made here; the page is built and shown at once, and the popup view
     * argument is not shown.
     */
    @Override
    public void pay(Context context, PopupView view, PayViewManager payViewManager, WelvarenTradeInfo tradeInfo, String getMoney, PayOption option, String couponCode) {

        // 如果正在 loading，先停止
        if (payViewManager.isLoading()) {
            // Stops any loading before the new WebView is added, so an earlier load does not
            // overlap the new page.
            payViewManager.stopLoading();
        }

        // 构建请求参数
        RequestParams params = buildParams(context, tradeInfo, getMoney, option, couponCode);
        // 获取对应渠道的支付基础 URL
        String payBaseUrl = getPayUrl();
        // 对支付 URL 进行 BGP 域名替换
        payBaseUrl = BgpManager.transformBgpUrl(payBaseUrl);

        // The URL is not combined with the parameters; they are passed separately to loadPayPage.
        String buildPayUrl = payBaseUrl;

        // 用 WebView 加载支付 URL，并带上请求参数
        PayWebView payWebView = new PayWebView(context);
        // option.getName() is read here, so option must not be null for this template.
        payWebView.loadPayPage(context, buildPayUrl, option.getName(), params);
        // 将此 WebView 交给 PayViewManager 显示
        payViewManager.addView(payWebView);
        // 记录本次支付快照
        PayManager.getInstance().recordPayOpen(context, option);
    }

    /**
     * 返回渠道的基础支付 URL（未拼接参数）
     * <p>
     * 每个渠道的 URL 不同，由子类覆盖，例如：
     * - UPAY → NetUrlConfig.sUpayPayUrl
     */
    protected abstract String getPayUrl();

}
