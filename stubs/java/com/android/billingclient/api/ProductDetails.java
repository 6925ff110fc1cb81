// Stand-in for Google Play Billing Library (com.android.billingclient.api.ProductDetails).
package com.android.billingclient.api;

public final class ProductDetails {

    public static final class OneTimePurchaseOfferDetails {
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String currencyCode) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(currencyCode);
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Never null here, unlike the library, which gives null for subscriptions.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }
}
