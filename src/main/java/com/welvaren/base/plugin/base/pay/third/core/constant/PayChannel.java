/*
 * Identifiers for the payment channels that a PayOption records through setChannel.
 */
package com.welvaren.base.plugin.base.pay.third.core.constant;

public enum PayChannel {
	GMOL, EASY2PAY, PAYPAL, MYCARD_INGAME, MYCARD_BILLING, MYCARD_KOUDIAN, CODAPAY, PAGSMILE, UPAY, TRAVELLET, PLATMONEY, XSOLLA, AIRWALLEX, PAYERMAX, NAVERPAY, WELCOMEPAY, ALIPAY, ADYENPAY, SSJJCARD
	, EBANX;
}
