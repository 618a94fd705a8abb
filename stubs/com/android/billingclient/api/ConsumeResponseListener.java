/*
 * Stand-in for com.android.billingclient.api.ConsumeResponseListener (Google Play Billing Library):
 * implemented by the IAB3 helpers; nothing consumes, so it is never told anything.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
