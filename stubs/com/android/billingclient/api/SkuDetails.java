/*
 * Stand-in for com.android.billingclient.api.SkuDetails (Google Play Billing Library 3/4).
 * Made by the BillingClient stand-in for each requested sku id, priced "$0.99" (990000 micros, USD;
 * shown by toString, which the app logs).
 */
package com.android.billingclient.api;

/**
 * Lacks the library's getPrice and getType getters.
 */
public class SkuDetails {
    private final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails: {\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\""
                + BillingClient.PRICE + "\",\"price_amount_micros\":" + BillingClient.PRICE_MICROS
                + ",\"price_currency_code\":\"" + BillingClient.CURRENCY + "\"}";
    }
}
