// Stand-in for the AppCoins billing SkuType.
package com.appcoins.sdk.billing.types;

public enum SkuType {
    inapp, subs
}
