/*
 * Wraps the Play Billing client. initialize connects it, and on a successful setup buildSku
 * fetches subscription and in-app SKU details asynchronously into two shared lists. When the
 * subscription details arrive, getSubscription matches the locally stored feature record to the
 * purchases the client holds. Both launch methods store a package string in sub_package and start
 * a purchase from the cached details, so they do nothing until buildSku's callbacks have filled
 * the lists. On a successful purchase, the built-in listener writes a local feature row and, for a
 * logged-in user, reports the package to a server by HTTP GET.
 */
package com.obmevo.tipsee.IAB3;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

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
import com.obmevo.tipsee.DbHelper;
import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.utils.ConstSetting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BillingClientHelper implements ConsumeResponseListener {
    /**
     * Set by initialize. Every other method that uses it assumes initialize already ran; only
     * buildSku checks for null.
     */
    private BillingClient billingClient;
    /**
     * Serves as the context for the client, database, toasts and preferences, and as the host
     * activity for the purchase flow.
     */
    Activity awin=null;

    /**
     * Filled asynchronously by buildSku's callbacks and cleared at the start of each buildSku
     * call. skuDetails holds subscription SKUs and skuDetailsInApp holds in-app ones.
     */
    public List<SkuDetails> skuDetails=null;
    public List<SkuDetails> skuDetailsInApp=null;

    /**
     * Package string sent to the server. The launch methods' switch sets it, and the default
     * purchase listener overwrites it.
     */
    String sub_package="";

    /**
     * Ends with "?", so saveData appends its query parameters directly to it.
     */
    private String DATA_URL = ConstSetting.BASE_URL + "/tipsee/custscripts/sendvalidationmails.php?";
    String user_id="";

    public BillingClientHelper() {
    }

    /**
     * Returns before the connection completes, so both SKU lists are still null when this method
     * returns.
     */
    public BillingClient initialize(Activity awin1, PurchasesUpdatedListener listener){
        Log.d("BillingClient", "initialize");
        awin = awin1;

        this.billingClient = BillingClient.newBuilder(awin)
                .enablePendingPurchases()
                .setListener(listener==null?purchasesUpdatedListener:listener)
                .build();

        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("BillingClient", "onBillingSetupFinished");
                Log.d("BillingClient", billingResult.getResponseCode()+" ");

                // Only a successful setup runs the SKU queries. On any other code both lists stay
                // null, and the launch methods return without doing anything.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    buildSku();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is attempted here. Later calls keep using the same client.
                Log.d("BillingClient", "onBillingServiceDisconnected");
            }
        });

        return this.billingClient;
    }

    /**
     * Default purchase handler, used when initialize receives a null listener.
     */
    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            Log.d("BillingClient", "onPurchasesUpdated");
            Log.d("BillingClient", billingResult.getDebugMessage());
            Log.d("BillingClient", billingResult.getResponseCode()+" ");
            // The decision rests only on the result code. The purchase list argument is never
            // read.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                // add subscription locally
                SQLiteDatabase sdb = new DbHelper(awin).getWritableDatabase();
                // Inserts a new row on each successful purchase, with the fixed text "subscribed"
                // in subsdate.
                ContentValues cv = new ContentValues();
                cv.put("subsdate", "subscribed");
                sdb.insert("tblfeatures", null, cv);
                sdb.close();

                Toast.makeText(awin,"All Features Unlocked",Toast.LENGTH_LONG).show();

                SharedPreferences prefs = awin.getSharedPreferences("TIPSEE", 0);
                // Returns "" when no login id is stored, which skips the server report below.
                user_id = prefs.getString("login_response_id", "");
                // Replaces whatever a launch method stored, so the report always carries "24.99".
                sub_package = "24.99";

                if(!user_id.equalsIgnoreCase("")) {
                    saveData();
                }
            }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // The user cancelled the purchase flow; nothing to report.
            } else {
                // Every result other than OK and USER_CANCELED ends up here, for example
                // ITEM_ALREADY_OWNED or SERVICE_DISCONNECTED.
                Toast.makeText(awin,"Feature Purchase Failed",Toast.LENGTH_LONG).show();
            }
        }
    };

    // GETS ALL USER SUBSCRIBED SKUS FROM PLAYSTORE AND UPDATE IT LOCALLY
    public boolean getSubscription(){
        // Reads the client's purchase cache synchronously for the "subs" type. billingClient must
        // be non-null, so initialize has to run first.
        List<Purchase> purchasesList = this.billingClient.queryPurchases("subs").getPurchasesList();

        boolean curPurchased=false;
	
	PubOperations PO = new PubOperations(awin);

        // A null list clears the local features, while the empty list below leaves them untouched.
        if(purchasesList==null) {	// REMOVE LOCAL SUBSCRIPTION
	  PO.deleteFeatures();
	  return false;
	}

        if(purchasesList.isEmpty()) {	// NO SUBSCRIPTIONS RETURNED; LOCAL FEATURES STAY AS THEY ARE
	  return false;
	}

        for (int i = 0; i < purchasesList.size(); i++) {

            // One PURCHASED entry is enough; PENDING entries do not count. For example, states
            // [PENDING, PURCHASED] give true.
            if(purchasesList.get(i).getPurchaseState()==Purchase.PurchaseState.PURCHASED) {
                curPurchased = true;
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("subsdate", sub_package);

	// sub_package here is whatever the last launch or purchase stored, or "" if neither has run on
	// this instance, as at startup.
	if(curPurchased==true)	// SAVE/UPDATE LOCAL SUBSCRIPTION
	  PO.saveFeature(sub_package);
	else	// REMOVE LOCAL SUBSCRIPTION
	  PO.deleteFeatures();

        return curPurchased;    // THIS USER PURCHASED
    }

    /**
     * Makes a blocking network request on the calling thread. All failures are printed or
     * swallowed, so the caller never learns whether the report arrived.
     */
    void saveData() {
        try {
            // Values are appended as they are. For example, user_id "42" with package "24.99"
            // gives "...?checkpackage=yes&userid=42&package=24.99&devos=android".
            String requestUrl = DATA_URL+"checkpackage=yes&userid="+user_id+"&package="+sub_package+"&devos=android";

            Log.d("222331", "http://www.billing-host.example/tipsee/custscripts/sendvalidationmails.php");
            Log.d("222331", user_id);
            Log.d("222331", sub_package);
            Log.d("222331DATA", requestUrl);
            Log.d("222331DATA", "NEW");

            try {
                HttpURLConnection urlConnection = null;

                try {
                    URL url = new URL(requestUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(10000 /* milliseconds */);
                    urlConnection.setConnectTimeout(15000 /* milliseconds */);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);

                    // Starts the query
                    urlConnection.connect();
                    // Sending the request and reading the status line happen here. The status code
                    // is only logged.
                    int response = urlConnection.getResponseCode();

                    Log.d("222331", "The response is: " + response);
                    // For an error status this throws an IOException, which the catch below
                    // prints. The response body is not read.
                    urlConnection.getInputStream();

                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
            }
        } catch (Exception e3) {
        }
    }

    public void consumePurchase(String purchaseToken){
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {

    }

    /**
     * Starts two independent asynchronous queries whose answers can arrive in either order. Only
     * the subscription answer triggers getSubscription.
     */
    public void buildSku() {
        Log.d("BillingClient", "buildSku");

        // Because the lists are cleared first, the launch methods return early until the fresh
        // answers arrive.
        skuDetails=null;
        skuDetailsInApp=null;

        if(this.billingClient==null) return;

        List<String> skuList = new ArrayList<> ();
        skuList.add("11_tipfree_subscription");
        skuList.add("unlock_features_monthly_4.95");
        skuList.add("unlock_features_monthly_24.95");
        skuList.add("unlock_wages_reports_monthly_1.95");
        skuList.add("unlock_wages_and_reports_yearly_9.95");
        skuList.add("unlock_wages_only_monthly_0.95");
        skuList.add("unlock_wages_only_yearly_4.95");

        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult1, List<SkuDetails> list) {

                // Stored even when the result code is an error.
                skuDetails = list;

                // Matches the local feature record to the Play purchase cache once subscription
                // details are known.
                if(skuDetails!=null)
                    getSubscription();

            }
        });

        List<String> skuList2 = new ArrayList<> ();
        skuList2.add("1.thirty_days_access_to_all_features");
        skuList2.add("android.test.purchased");

        final SkuDetailsParams.Builder params2 = SkuDetailsParams.newBuilder();
        params2.setSkusList(skuList2).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params2.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult1, List<SkuDetails> list) {

                skuDetailsInApp = list;

            }
        });

    }

    /**
     * Searches subscriptions first, then in-app items, comparing case-insensitively, and returns
     * null when nothing matches.
     */
    public SkuDetails getSkuDetails (String skuCur) {

        SkuDetails skuDetails1=null;

        // When the subscription list is null, the in-app list is never searched, so in-app lookups
        // also need the subscription query answered.
        if(skuDetails==null) return skuDetails1;

        for (int i = 0; i < skuDetails.size(); i++) {

            if(skuCur.equalsIgnoreCase(skuDetails.get(i).getSku())) {
                return skuDetails.get(i);
            }
        }

        if(skuDetailsInApp==null) return skuDetails1;
	
        for (int i = 0; i < skuDetailsInApp.size(); i++) {

            if(skuCur.equalsIgnoreCase(skuDetailsInApp.get(i).getSku())) {
                return skuDetailsInApp.get(i);
            }
        }
	

        return skuDetails1;
    }


    public void launchPurchaseFlow(String skuCur) {	// SELECT A SKU AND LAUNCH PURCHASE FLOW
        if(skuDetails==null) return;

        // A SKU not listed here, such as "11_tipfree_subscription", leaves sub_package unchanged
        // but still launches if its details were returned.
        switch (skuCur) {
            case "unlock_wages_reports_monthly_1.95":
                 sub_package = "1.95";
                break;
            case "unlock_features_monthly_24.95":
                 sub_package = "24.99";
                break;
            case "unlock_features_monthly_4.95":
                 sub_package = "4.99";
                break;
            case "unlock_wages_and_reports_yearly_9.95":
                 sub_package = "9.95";
                break;
            case "unlock_wages_only_monthly_0.95":
                 sub_package = "0.95";
                break;
            case "unlock_wages_only_yearly_4.95":
                 sub_package = "4.95";
                break;
        }

        Log.d("BillingClient", "elaunchPurchaseFlow");
        Log.d("BillingClient", "SELECT "+skuCur+" "+sub_package);

        BillingFlowParams flowParams;
        // getSkuDetails also searches the in-app list, so an in-app SKU passed here can launch
        // too.
        if(getSkuDetails(skuCur)!=null) {
            flowParams = BillingFlowParams.newBuilder().setSkuDetails(getSkuDetails(skuCur)).build();
        } else {
            Log.d("BillingClient", "error: NOT AVAILABLE");
            return;
        }

        BillingResult responseCode = this.billingClient.launchBillingFlow(awin, flowParams);
        // 0 is BillingResponseCode.OK. This result only tells whether the flow started; the
        // purchase outcome goes to the purchase listener.
        if(responseCode.getResponseCode()!=0)
            Log.d("BillingClient", "error: "+responseCode.getResponseCode());
    }

    public void launchPurchaseFlowInApp(String skuCur) {	// SELECT A SKU AND LAUNCH PURCHASE FLOW
        // Through getSkuDetails this also needs skuDetails to be non-null, so both queries must
        // have answered.
        if(skuDetailsInApp==null) return;

        switch (skuCur) {

            //IN-APP
            case "1.thirty_days_access_to_all_features":

                sub_package = "1.95";
                break;
            // Test product
             case "android.test.purchased":
                sub_package = "1.95";
                break;
        }

        Log.d("BillingClient", "elaunchPurchaseFlow");
        Log.d("BillingClient", "SELECT "+skuCur+" "+sub_package);

        BillingFlowParams flowParams;
        if(getSkuDetails(skuCur)!=null) {
            flowParams = BillingFlowParams.newBuilder().setSkuDetails(getSkuDetails(skuCur)).build();
        } else {
            Log.d("BillingClient", "error: NOT AVAILABLE");
            return;
        }

        BillingResult responseCode = this.billingClient.launchBillingFlow(awin, flowParams);
        if(responseCode.getResponseCode()==0)
            Log.d("BillingClient", "success: "+responseCode.getResponseCode());
        else
            Log.d("BillingClient", "error: "+responseCode.getResponseCode());

    }

}
