/*
 * Wraps the Google Play Billing client so subscriptions and one in-app product can be priced,
 * bought and checked for one activity. initialize builds the client and starts the connection, and
 * a successful setup triggers buildSku, which loads product details into two lists. Once
 * subscription details arrive, prices can be read, purchase flows launched, and owned
 * subscriptions checked and acknowledged. Purchase results update a local SQLite table, shared
 * preferences and Firebase Analytics, and send GET requests to the backend. The shared fields
 * sub_package and user_id carry state between these steps, so each step relies on an earlier one
 * having set them.
 */
package com.obmevo.tipsee.IAB5;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmevo.tipsee.DbHelper;
import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.utils.ConstSetting;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

/**
 * One instance serves one activity; initialize must run before any other method, because the rest
 * read activity and billingClient, which only initialize assigns.
 */
public class BillingClientHelper {

    /**
     * Set by initialize and used as the context for the billing flow, toasts, the database, shared
     * preferences and analytics.
     */
    Activity activity = null;
    /**
     * Package code for the most recent product choice or owned subscription. Three methods write
     * it, and saveData and saveFeature read it, so its value depends on which of those ran last.
     */
    String sub_package="";
    /**
     * Ends with "?" so saveData can append its query parameters directly.
     */
    private String DATA_URL =ConstSetting.BASE_URL + "/tipsee/custscripts/sendvalidationmails.php?";
    /**
     * Filled from the "login_response_id" preference just before saveData and saveSubsPageOrigin
     * run, because both put it into their request URLs.
     */
    String user_id="";

    /**
     * Built and connected in initialize; buildSku checks it for null, but the purchase and query
     * methods use it directly.
     */
    private BillingClient billingClient;

    /**
     * Subscription details from the first query in buildSku; null until that asynchronous callback
     * stores the result.
     */
    List<ProductDetails> productDetailsList;
    /**
     * Details for the single in-app product, filled by the second query in buildSku.
     */
    List<ProductDetails> productDetailsListInApp;
    /**
     * Told once subscription details have loaded so callers can show prices.
     */
    private OnPricesReadyListener priceListener;

    public BillingClientHelper() {
    }

    /**
     * Setup is asynchronous: startConnection returns at once and connBilling later calls buildSku
     * on success. A null pur makes the client report purchases to this class's own
     * purchasesUpdatedListener, and a caller-supplied listener replaces it, which also skips the
     * local unlock logic. Calling it again replaces activity, priceListener and billingClient.
     */
    public BillingClient initialize(Activity act, PurchasesUpdatedListener pur, OnPricesReadyListener prices) {
        Log.d("BillingClientHelper","initialize");
        activity = act;
        priceListener = prices;

        // Establishing connection to Google Play
        billingClient = BillingClient.newBuilder(activity)
                .setListener( (pur == null)? purchasesUpdatedListener : pur)
                .enablePendingPurchases()
                .build();

        // Start the connection after initializing the billing client
        billingClient.startConnection(connBilling);

        return billingClient;
    }

    // billing client connection listener
    public BillingClientStateListener connBilling = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                Log.d("BCH", "BillingResponseCode.OK");
                // Product details can only be queried on a connected client, so loading starts
                // here rather than in initialize.
                buildSku();
            }
            else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                Log.d("BCH", "BillingResponseCode.BILLING_UNAVAILABLE");
            }
            else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.ERROR) {
                Log.d("BCH", "BillingResponseCode.ERROR");
            }
            else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                Log.d("BCH", "BillingResponseCode.DEVELOPER_ERROR");
            }
            else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                Log.d("BCH", "BillingResponseCode.SERVICE_UNAVAILABLE");
            }
            else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                Log.d("BCH", "BillingResponseCode.SERVICE_DISCONNECTED");

                // reconnect to the billing service
                billingClient.startConnection(connBilling);

            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.d("BillingClientHelper","onBillingServiceDisconnected");

        }
    };

    /**
     * Sends two independent asynchronous queries, seven subscriptions and one in-app product,
     * whose callbacks can arrive in either order. Does nothing when initialize has not built the
     * client yet.
     */
    public void buildSku() {
        Log.d("BillingClientHelper v5","buildSku");
        if(billingClient!=null) {

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    ImmutableList.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("11_tipfree_subscription")
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build(),
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("unlock_features_monthly_4.95")
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build(),
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("unlock_features_monthly_24.95")
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build(),
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("unlock_wages_reports_monthly_1.95")
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build(),
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("unlock_wages_and_reports_yearly_9.95")
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build(),
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("unlock_wages_only_monthly_0.95")
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build(),
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("unlock_wages_only_yearly_4.95")
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build()
                                    )
                            )
                            .build();
            // When this callback stores a non-empty list, prices become readable through
            // getLocalizedPrice and launchPurchaseFlow stops returning early.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                    if (billingResult.getResponseCode()==-2){
                        // runOnUiThread makes the toast show on the main thread whatever thread
                        // delivers this callback.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity, "Requested feature is not supported by Play Store on the current device."  , Toast.LENGTH_LONG).show();
                            }
                        });				}
                    Log.d("BillingClientHelper v5","queryProductDetailsParams 22 11");

                    // Stored even when empty. Listeners and the purchase check then run only for a
                    // non-empty list, so an empty result leaves prices unavailable.
                    productDetailsList = list;

                    if(productDetailsList!=null && productDetailsList.size()>0) {
                        // Prices are announced before getSubscription starts its own asynchronous
                        // query, so callers can show prices without waiting for purchase state.
                        if (priceListener != null) priceListener.onPricesReady();
                        getSubscription();
                    }
                }
            });


            // Queried separately because the in-app product has type INAPP, while the list above
            // holds only SUBS products.
            QueryProductDetailsParams queryProductDetailsParamsInApp =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    ImmutableList.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("1.thirty_days_access_to_all_features")
                                                    .setProductType(BillingClient.ProductType.INAPP)
                                                    .build()
                                    )
                            )
                            .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParamsInApp, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                    // Stored whatever the response code, so a failed query leaves an empty or
                    // unchanged list for launchPurchaseFlowInApp to check.
                    productDetailsListInApp = list;
                    Log.d("BillingClientHelper v5","queryProductDetailsParamsInApp");
                }
            });
        }
    }

    /**
     * Starts the Play purchase screen for one subscription id. The outcome arrives later through
     * the listener set in initialize, not through this method.
     */
    public void launchPurchaseFlow(String skuName) {

        // Returns silently until buildSku's subscription callback has stored at least one product.
        if(productDetailsList==null || productDetailsList.size()== 0) return;
        String offerToken = "" ;
        int index = 0 ;
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList2 ;

        // Maps the product id to the package code later sent by saveData and saved with
        // saveFeature. An id with no case, such as "11_tipfree_subscription", leaves sub_package
        // at its previous value.
        switch (skuName) { //check all skus
            case "unlock_features_monthly_24.95":
                sub_package="24.99";
                break;
            case "unlock_features_monthly_4.95":
                sub_package="4.99";
                break;
            case "unlock_wages_and_reports_yearly_9.95":
                sub_package="9.95";
                break;
            case "unlock_wages_only_monthly_0.95":
                sub_package="0.95";
                break;
            case "unlock_wages_only_yearly_4.95":
                sub_package="4.95";
                break;
            case "unlock_wages_reports_monthly_1.95":
                sub_package="1.95";
                break;
        }
        
        // When several entries match, the last one wins. When none matches, index stays 0 and the
        // first product in the list is used.
        for (int i = 0 ; i < productDetailsList.size(); i++){
            if(productDetailsList.get(i).getProductId().equalsIgnoreCase(skuName)){
                index = i;
            }
        }

        // Takes the first offer's token, since a subscription purchase needs an offer token
        // alongside its product details.
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetailsList.get(index).getSubscriptionOfferDetails();
        offerToken = offerDetails.get(0).getOfferToken();

        productDetailsParamsList2 =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetailsList.get(index))
                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .setOfferToken(offerToken)
                                .build()
                );

        BillingFlowParams billingFlowParams2 = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList2)
                .build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams2);
        int responseCode = billingResult.getResponseCode();
    }

    /**
     * In-app counterpart of launchPurchaseFlow; one-time products are bought without an offer
     * token, so only the product details are set.
     */
    public void launchPurchaseFlowInApp(String skuName) {

        // Returns silently until the in-app query in buildSku has stored a non-empty list.
        if(productDetailsListInApp==null || productDetailsListInApp.size()== 0) return;
        int index = 0 ;

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;

        // Both ids map to "1.95"; any other id keeps the previous sub_package.
        switch (skuName) { //check all skus
            case "android.test.purchased":
                sub_package="1.95";
                break;
            case "1.thirty_days_access_to_all_features":
                sub_package="1.95";
                break;
        }

        Log.d("BillingClientHelper v5","purchasing "+skuName);

        // Same matching as launchPurchaseFlow: the last match wins, and no match falls back to
        // index 0.
        for (int i = 0 ; i < productDetailsListInApp.size(); i++){
            if(productDetailsListInApp.get(i).getProductId().equalsIgnoreCase(skuName)){
                index = i;
            }
        }

        productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetailsListInApp.get(index))
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
    }

    //listener for online purchases
    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
            // On OK, a row is written, the unlock toast is shown, and server and analytics updates
            // follow only for a logged-in user.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                PubOperations o = new PubOperations(activity);

                DbHelper dbHelper = new DbHelper(activity);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("subsdate", "subscribed");

                long newRowId;
                // Each OK callback inserts another "subscribed" row into tblfeatures; nothing
                // checks for an existing row first.
                newRowId = db.insert("tblfeatures",null, values);
                db.close();
                Log.d("BillingClientHelper v5","SUCCESS");
                Toast.makeText(activity,"All Features Unlocked" , Toast.LENGTH_LONG).show();
                SharedPreferences sharedpreferences = activity.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                // An empty id means no logged-in user, so the two requests and saveFeature are
                // skipped and only the database row and toast remain.
                user_id = sharedpreferences.getString("login_response_id", "");
                if(!user_id.equalsIgnoreCase("")) {
                    // Both calls read user_id and sub_package, so they depend on the values set
                    // above and on the last product choice.
                    saveData();
                    saveSubsPageOrigin();
                    o.saveFeature(sub_package);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            }  else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {

            }  else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {

            }  else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                Toast.makeText(activity,"Invalid arguments provided to the API", Toast.LENGTH_LONG).show();

            }  else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {

            }  else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {

            }  else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                Toast.makeText(activity,"Requested feature is not supported by Play Store on the current device.", Toast.LENGTH_LONG).show();
            }  else {
                Toast.makeText(activity,"Feature Purchase Failed", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Sends the user id and package code to the backend as a GET request. The response code is
     * only logged and the body is never read, so the result does not affect local state.
     */
    void saveData() {

        try {

            // The values go into the query string as they are, so user_id and sub_package must be
            // set before the call.
            String requestUrl = DATA_URL + "checkpackage=yes&userid="+user_id+"&package="+sub_package+ "&devos=android";
            Log.d("222331","http://www.backend.example/tipsee/custscripts/sendvalidationmails.php");
            Log.d("222331",user_id);
            Log.d("222331",sub_package);
            Log.d("222331DATA",requestUrl);
            Log.d("BillingClient v5",requestUrl);
            Log.d("222331DATA","NEW");
            try {
                URL url = new URL(requestUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Read timeout is 10 s and connect timeout 15 s; a timeout raises an IOException
                // that is logged and swallowed.
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                int response = conn.getResponseCode();
                Log.d("222331", "The response is: " + response);
                InputStream is = conn.getInputStream();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable t) {
                // Unchecked exceptions rethrown here are caught by the empty outer catch, so only
                // Errors leave the method.
                throw t;
            }
        } catch (Exception e) {

        }

    }


    /**
     * Records which page led to the purchase: it logs a Firebase purchase event, bumps a stored
     * counter and reports the origin to the backend.
     */
    void saveSubsPageOrigin() {

        try {

            try {

                SharedPreferences sharedpreferences = activity.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // With no "page_origin" stored, the value is "default", which still logs an event.
                String page_origin = sharedpreferences.getString("page_origin", "default");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                Bundle purchaseBundle = new Bundle();

                // The counter is read, incremented and used as the event's item id; for example a
                // stored 3 yields item id "4", and 4 is written back.
                int item_id_count = sharedpreferences.getInt("item_id_count", 0) + 1;

                // Only "default", "slide" and "video" log an event (matched case-insensitively).
                // Any other origin logs none, yet the counter still increments and the request is
                // still sent.
                if (page_origin.equalsIgnoreCase("default")) {

                    purchaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(item_id_count));
                    purchaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "No Onboarding");
                    purchaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "no_onboarding");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseBundle);

                } else if (page_origin.equalsIgnoreCase("slide")) {

                    purchaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(item_id_count));
                    purchaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Onboarding Slide");
                    purchaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "onboarding_slide");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseBundle);

                } else if (page_origin.equalsIgnoreCase("video")) {

                    purchaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(item_id_count));
                    purchaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Onboarding Video");
                    purchaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "onboarding_video");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseBundle);

                }

                editor.putInt("item_id_count", item_id_count);
                // apply writes asynchronously, so the new count is visible in memory at once but
                // may reach disk later.
                editor.apply();

                // Sends the raw page_origin string and the current user_id, the same field
                // saveData uses.
                URL url = new URL(ConstSetting.BASE_URL + "/tipsee/custscripts/userlist.php?subspageorigin=yes&userid=" + user_id + "&pageorigin=" + page_origin);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                int response = conn.getResponseCode();
                Log.d("222331", "The response is: " + response);
                InputStream is = conn.getInputStream();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable t) {
                // As in saveData, unchecked exceptions end in the empty outer catch below, and
                // only Errors escape.
                throw t;
            }
        } catch (Exception e) {

        }
    }


    /**
     * Returns the formatted price of the first pricing phase of the product's first offer. Before
     * subscription details load, or when they are empty, it returns "". With no matching id it
     * returns the first product's price, and with duplicates the last match's.
     */
    public String getLocalizedPrice(String SKU_ID) {
        if(productDetailsList!=null && productDetailsList.size()>0) {

            int index = 0;

            for (int i = 0; i < productDetailsList.size(); i++) {
                if (productDetailsList.get(i).getProductId().equalsIgnoreCase(SKU_ID)) {
                    index = i;
                }
            }

            Log.d("AWUTTT",productDetailsList.get(index).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice().toString());

            return productDetailsList.get(index).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice().toString();}
        else {
            return "";
        }
    }

    /**
     * Asks Play for owned subscriptions asynchronously, acknowledges any that need it, and syncs
     * the first owned product into sub_package, the server and saveFeature. When none are owned it
     * calls deleteFeatures. buildSku calls it each time non-empty subscription details arrive.
     */
    public boolean getSubscription() {
        Log.d("BillingClientHelper PS", " getSubscription");
        // A one-element array lets the anonymous listener below write the flag, because captured
        // locals must be effectively final.
        boolean[] has_subscription = new boolean[1];
        has_subscription[0] = false;

        PubOperations o = new PubOperations(activity);
        // Only logged; the result does not steer anything below.
        String feature_payed = o.is_feature_payed() ? "yes" : "no" ;
        Log.d("BillingClientHelper PS", feature_payed);

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    // Only an OK response with a list changes any state; other codes leave
                    // features and preferences as they were.
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List purchases) {
                        if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            if (purchases != null) {
                                Log.d("BillingClientHelper PS", purchases.size() + " size");
                                Log.d("BillingClientHelper PS", billingResult + " billingResult");



                                for (int i = 0; i<purchases.size(); i++) {
                                    Purchase purchaseRecord = (Purchase)purchases.get(i);
                                    // Only completed, unacknowledged purchases are acknowledged;
                                    // pending ones are skipped. The acknowledge result is only
                                    // logged, whatever its code.
                                    if (purchaseRecord.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchaseRecord.isAcknowledged()) {

                                        AcknowledgePurchaseParams aPurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchaseRecord.getPurchaseToken())
                                                .build();
                                        billingClient.acknowledgePurchase(aPurchaseParams, new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                                Log.d("BillingClientHelper PS", "ACKNOWLEDGED");

                                            }
                                        });


                                    }
                                    Log.d("BillingClientHelper", "loop "+purchaseRecord.getPurchaseState());

                                }

                                // An empty list on an OK response is the one case that calls
                                // deleteFeatures.
                                if (purchases.size() > 0) {

                                    // Only the first purchase and its first product set the
                                    // package code, even when several subscriptions are returned.
                                    String subscribed_package = (String)((Purchase)purchases.get(0)).getProducts().get(0) ;

                                    // Same mapping as launchPurchaseFlow; an unlisted product
                                    // keeps the previous sub_package.
                                    switch (subscribed_package) { //check all skus
                                        case "unlock_features_monthly_24.95":
                                            sub_package="24.99";
                                            break;
                                        case "unlock_features_monthly_4.95":
                                            sub_package="4.99";
                                            break;
                                        case "unlock_wages_and_reports_yearly_9.95":
                                            sub_package="9.95";
                                            break;
                                        case "unlock_wages_only_monthly_0.95":
                                            sub_package="0.95";
                                            break;
                                        case "unlock_wages_only_yearly_4.95":
                                            sub_package="4.95";
                                            break;
                                        case "unlock_wages_reports_monthly_1.95":
                                            sub_package="1.95";
                                            break;
                                    }


                                    Log.d("BillingClientHelper PS", " SUBSCRIBED TO " + sub_package);
                                    SharedPreferences sharedpreferences = activity.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    String page_origin = sharedpreferences.getString("page_origin", "default");

                                    user_id = sharedpreferences.getString("login_response_id", "");
                                    // With no logged-in user, the package code and page origin are
                                    // stored under the unreg_* keys instead of being sent.
                                    if(!user_id.equalsIgnoreCase("")) {
                                        saveData();
                                        saveSubsPageOrigin();
                                    } else {

                                        editor.putString("unreg_user_sub_package", sub_package);
                                        editor.putString("unreg_page_origin", page_origin);
                                        // commit writes synchronously, so both keys are on disk
                                        // before saveFeature runs.
                                        editor.commit();

                                    }

                                    has_subscription[0] = true;
                                    // Runs for both logged-in and anonymous users, unlike
                                    // purchasesUpdatedListener, which calls saveFeature only for a
                                    // logged-in user.
                                    o.saveFeature(sub_package);
                                } else {
                                    Log.d("BillingClientHelper PS", " false");
                                    o.deleteFeatures();
                                }
                            }

                        }
                    }
                }
        );
        return has_subscription[0];
    }


    /**
     * Callback fired from buildSku's subscription query once it returns a non-empty list; buildSku
     * fires it each time that happens.
     */
    public interface OnPricesReadyListener {
        void onPricesReady();

    }


}
