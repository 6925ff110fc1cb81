/*
 * True only when the trade's currency code equals PLAT_MONEY; a null code gives false.
 */
package com.welvaren.base.plugin.base.pay.third.core.image;

import com.welvaren.net.WelvarenTradeInfo;

public class PlatMoneyChecker {

    public static boolean isPlatMoney(WelvarenTradeInfo tradeInfo){
        return "PLAT_MONEY".equals(tradeInfo.currencyCode);
    }

}
