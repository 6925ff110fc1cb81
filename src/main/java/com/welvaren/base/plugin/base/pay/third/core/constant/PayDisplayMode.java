/*
 * Defines three display mode constants and no behaviour.
 */
package com.welvaren.base.plugin.base.pay.third.core.constant;

public enum PayDisplayMode {
	TYPE_CENTER, TYPE_CENTER_WITHOUT_MASK, TYPE_FULL_SCREEN
}
