/*
 * Stand-in for com.android.billingclient.api.ConsumeResponseListener (Google Play Billing Library):
 * told, on the main thread, the result and purchase token of BillingClient.consumeAsync.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
