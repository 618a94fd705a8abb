/*
 * Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library).
 * No Play Store is reachable, so it answers as Play would for a user who has paid for nothing:
 * startConnection succeeds (onBillingSetupFinished with OK), product/sku queries return one details
 * object per requested id priced "$0.99" (990000 micros, USD), purchase queries return empty lists,
 * and launchBillingFlow opens no dialog: the PurchasesUpdatedListener receives USER_CANCELED.
 * Callbacks are posted to the main looper, as the real library delivers them.
 * Test code only may call approveNextPurchaseForTests(): the next launchBillingFlow then delivers a
 * PURCHASED, unacknowledged Purchase for the product through the same PurchasesUpdatedListener, and
 * later purchase queries answer with it (acknowledgePurchase works on it) until
 * resetForTests(). Nothing in the app calls either method.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    static final String PRICE = "$0.99";
    static final long PRICE_MICROS = 990000L;
    static final String CURRENCY = "USD";

    // What the (imaginary) Play account owns; shared by every client in the process, like Play's own state.
    private static final List<Purchase> owned = new ArrayList<>();
    private static volatile boolean approveNext = false;
    private static int tokenCounter = 0;

    /** TEST ONLY: lets the next launchBillingFlow complete with a purchase. Never called by the app. */
    public static void approveNextPurchaseForTests() {
        approveNext = true;
    }

    /** TEST ONLY: forgets all purchases made through approveNextPurchaseForTests() and clears the switch. */
    public static void resetForTests() {
        synchronized (owned) {
            owned.clear();
        }
        approveNext = false;
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    public static Builder newBuilder(Context context) {
        if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> list = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product p : params.products) {
                list.add(new ProductDetails(p.productId, p.productType));
            }
        }
        final BillingResult result = readyResult();
        main.post(() -> listener.onProductDetailsResponse(result, list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<>();
        if (ready) {
            for (String sku : params.skus) {
                list.add(new SkuDetails(sku, params.type));
            }
        }
        final BillingResult result = readyResult();
        main.post(() -> listener.onSkuDetailsResponse(result, list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> list = ready ? ownedOfType(params.productType) : new ArrayList<Purchase>();
        final BillingResult result = readyResult();
        main.post(() -> listener.onQueryPurchasesResponse(result, list));
    }

    /** The older synchronous query (Billing Library 3). */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ready ? ownedOfType(skuType) : new ArrayList<Purchase>());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return readyResult();
        final String productId = params.productId;
        final String type = params.productType;
        final BillingResult updateResult;
        final List<Purchase> delivered;
        if (ownedOfType(type).stream().anyMatch(p -> p.getProducts().contains(productId))) {
            updateResult = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            delivered = null;
        } else if (approveNext) {
            approveNext = false;
            Purchase purchase;
            synchronized (owned) {
                tokenCounter++;
                purchase = new Purchase(productId, type, "standin-purchase-token-" + tokenCounter);
                owned.add(purchase);
            }
            updateResult = new BillingResult(BillingResponseCode.OK, "");
            delivered = Collections.singletonList(purchase);
        } else {
            updateResult = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
            delivered = null;
        }
        main.post(() -> purchasesListener.onPurchasesUpdated(updateResult, delivered));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        Purchase p = ownedByToken(params.purchaseToken);
        if (p != null) p.acknowledged = true;
        final BillingResult result = !ready ? readyResult()
                : new BillingResult(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "");
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private BillingResult readyResult() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready; call startConnection first.");
    }

    private static List<Purchase> ownedOfType(String type) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.productType.equals(type)) list.add(p);
            }
        }
        return list;
    }

    private static Purchase ownedByToken(String token) {
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token)) return p;
            }
        }
        return null;
    }
}
