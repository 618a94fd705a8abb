/*
 * Buys one fixed subscription as soon as it can. initialize connects a client that uses this
 * object as its purchase listener, and setup completion calls buildSku whatever the result code.
 * The details callback then launches the purchase flow for the first returned item. The purchase
 * and consume callbacks are empty, so purchase outcomes are not handled here.
 */
package com.obmevo.tipsee.IAB3;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class MyBillingImpl implements PurchasesUpdatedListener, ConsumeResponseListener {
    private BillingClient billingClient;
    Activity awin=null;

    /**
     * Replaced by each query answer, and null until the first one arrives.
     */
    public List<SkuDetails> skuDetails=null;

    public MyBillingImpl() {
    }

    public void initialize(Activity awin1){
        Log.d("BillingClient", "initialize");
        awin = awin1;

        this.billingClient = BillingClient.newBuilder(awin)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("BillingClient", "onBillingSetupFinished");
                Log.d("BillingClient", billingResult.getResponseCode()+" ");
                // Runs for every setup result, including failures, so the query may go to a client
                // that did not connect.
                buildSku();
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("BillingClient", "onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    public void consumePurchase(String purchaseToken) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {

    }

    public void buildSku() {
        Log.d("BillingClient", "buildSku");

        skuDetails=null;

        List<String> skuList = new ArrayList<> ();
        skuList.add("unlock_wages_reports_monthly_1.95");

        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        // Queries only the single SKU listed above.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

                Log.d("BillingClient", list.toString());

                skuDetails = list;

                // Starting the flow from this callback opens the purchase screen without any user
                // action once initialize completes.
                launchPurchaseFlow(skuDetails.get(0));

            }
        });

    }

    /**
     * Builds the flow directly from the given details, with no lookup or package bookkeeping.
     */
    public void launchPurchaseFlow(SkuDetails skuDetails) {
        Log.d("BillingClient", "elaunchPurchaseFlow");

        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

        BillingResult responseCode = this.billingClient.launchBillingFlow(awin, flowParams);
        // 0 is BillingResponseCode.OK. The check only covers whether the flow started.
        if(responseCode.getResponseCode()!=0)
            Log.d("BillingClient", "error: "+responseCode.getResponseCode());
    }

}
