/*
 * Stand-in for com.android.billingclient.api.Purchase (Google Play Billing Library).
 * Only the BillingClient stand-in creates one, and only after a test called
 * BillingClient.approveNextPurchaseForTests(); it starts PURCHASED and unacknowledged.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final String productType;
    private final String productId;
    private final String purchaseToken;
    volatile boolean acknowledged = false;

    Purchase(String productId, String productType, String purchaseToken) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return new ArrayList<>(Collections.singletonList(productId));
    }

    /** Result of the synchronous BillingClient.queryPurchases(String) of Billing Library 3. */
    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
