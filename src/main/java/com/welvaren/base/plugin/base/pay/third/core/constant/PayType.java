/*
 * Seven payment type constants, NONE included, that a PayOption stores through setType.
 */
package com.welvaren.base.plugin.base.pay.third.core.constant;

public enum PayType {
    NONE,
    NORMAL,
    POINT_CARD,
    POINT_CARD2,
    PLATFORM_COIN,
    JS_SDK,
    SDK
}
