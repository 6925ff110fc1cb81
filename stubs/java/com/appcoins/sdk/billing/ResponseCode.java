// Stand-in for the AppCoins billing ResponseCode.
package com.appcoins.sdk.billing;

public enum ResponseCode {
    OK(0), USER_CANCELED(1), ITEM_NOT_OWNED(8);

    private final int mValue;

    ResponseCode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
