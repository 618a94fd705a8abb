/*
 * Stand-in for com.android.billingclient.api.BillingClientStateListener (Google Play Billing Library):
 * told, on the main thread, that BillingClient.startConnection finished (the stand-in always answers OK).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
