/*
 * Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (Google Play Billing Library):
 * told, on the main thread, the result of BillingClient.acknowledgePurchase.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
