package com.welvaren.base.plugin.base.pay.third.core.channel.order;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.pay.third.core.image.PlatMoneyChecker;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.request.RequestParams;

/**
 * 支付渠道基类
 * <p>
 * 提供所有渠道共用的请求参数构建逻辑。
 *
 * @see com.welvaren.base.plugin.base.pay.third.core.order.task.PayTemplate 渠道模板基类
 */
public abstract class ChannelBase {

    /**
     * 构建所有渠道通用的请求参数
     * <p>
     * 核心分支：
     * - 如果是平台币支付：使用 AppInfo.getPlatCoinPayCommonParams()
     * - 否则：使用 AppInfo.getCommonHttpRequestInfo("")
     *
     * @param tradeInfo 交易信息
     * @param option    选中的支付渠道选项，可为 null
     * @return 填充了 product_id、server_id、role_id、payment_method 等通用字段的 RequestParams
     * @see PlatMoneyChecker#isPlatMoney 判断平台币支付
     * @see com.welvaren.base.plugin.base.init.data.AppInfo 提供公共参数
     */
    protected RequestParams buildCommonParams(WelvarenTradeInfo tradeInfo, PayOption option) {
        // Assigned on both branches below; the returned object is the one AppInfo supplies and is
        // filled in further here.
        RequestParams params;

        // 分支①：平台币支付 → 使用平台币支付公共参数
        if (PlatMoneyChecker.isPlatMoney(tradeInfo)) {
            // Platform-coin payments start from a different parameter set than ordinary payments.
            params = AppInfo.getInstance().getPlatCoinPayCommonParams();
        }
        // 分支②：普通支付 → 通用公共参数
        else {
            params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        }

        // product_id 必传，其余字段有值时才传
        params.putQueryParam("product_id", tradeInfo.sku);
        if (!Ut.isStringEmpty(tradeInfo.serverId)) {
            params.putQueryParam("server_id", tradeInfo.serverId);
        }
        if (!Ut.isStringEmpty(tradeInfo.roleId)) {
            params.putQueryParam("role_id", tradeInfo.roleId);
        }
        // option may be null here, but the subclasses call option.getNote() or option.getName()
        // and so still require it.
        if (option != null) {
            params.putQueryParam("payment_method", option.getLabel());
        }

        return params;
    }

}
