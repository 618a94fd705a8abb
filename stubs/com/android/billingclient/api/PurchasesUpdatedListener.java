/*
 * Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Google Play Billing Library):
 * receives, on the main thread, the outcome of BillingClient.launchBillingFlow (USER_CANCELED in the stand-in, unless a test approved the purchase).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
