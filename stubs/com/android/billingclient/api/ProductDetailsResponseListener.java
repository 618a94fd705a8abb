/*
 * Stand-in for com.android.billingclient.api.ProductDetailsResponseListener (Google Play Billing Library):
 * receives, on the main thread, the ProductDetails answered by BillingClient.queryProductDetailsAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
