/*
 * Builds the subscription screen. It loads store prices for six plans through the billing helper,
 * binds each plan button to a purchase flow, and offers a free unlock by watching a rewarded
 * InMobi video, with an AdMob interstitial as a fallback. onCreateView inflates the layout and
 * starts billing only when PubOperations reports the device online. It also starts both ad loads
 * and runs a background countdown thread that polls the InMobi ad once per tick, then turns the
 * video button into Select or Retry. Before any paid purchase flow, the plan buttons queue writes
 * that set the optional tip tracks in tblsetting and in the active job's tbljobopttrack row.
 * Cancelling the video plan reports the change to a server through asyncSave when a login id is
 * stored.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.obmevo.tipsee.IAB5.BillingClientHelper;
import com.obmevo.tipsee.modules.InterstitialPage;
import com.obmevo.tipsee.utils.ConstSetting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

public class LockFeatureFragment extends Fragment {
    /**
     * Helper shared by every handler for navigation, settings and subscription checks; it is
     * created in onCreateView, so all other methods assume the view has already been created.
     */
    PubOperations pubops;
    DbHelper dbHelper;
    /**
     * Writable database opened in onCreateView; the queued settings writes in the click handlers
     * and saveOptItems all go through this handle.
     */
    SQLiteDatabase database;
    LinearLayout msg_cont1;
    private final static String TAG = "LockFeatureFragment";
    RelativeLayout greenpagecontainer,unlockfeaturescontainer;
    LinearLayout free_video_ad;
    TextView featurehead,monthly_sub,yearly_sub,wage_rep_monthly_sub,wages_rep_yearly_sub,wage_monthly_sub,wages_yearly_sub;
   /**
    * Static reference to the hosting activity, replaced each time the view is created; the
    * countdown thread posts its UI updates through it and hideShowSubscriptionContent resolves
    * colors with it.
    */
   public static  Activity ctx;
    TableLayout featuretable;
    FirebaseAnalytics mFirebaseAnalytics;
    ImageView unlockall;
    CheckBox show_startup_setting;
    TableRow  itemSubscriptions1, itemSubscriptions2,itemSubscriptions3,subscribedRow;
    TextView subscriptionName,subscriptionViaAds;
    /**
     * AdMob interstitial: null until requestNewInterstitial's load succeeds, and set back to null
     * when a load fails; the video button uses it only after the InMobi countdown has given up.
     */
    InterstitialAd mInterstitialAd;
    //Admob
    private RewardedAd mRewardedVideoAd;


    //InMobi
    public InMobiInterstitial inMobiRewardInterstitial;
    /**
     * Listener for the InMobi ad, built in onCreateView before the ad object because the ad's
     * constructor takes it; its reward and dismiss callbacks are where the video-based unlock is
     * recorded.
     */
    public InterstitialAdEventListener mInmobiInterstitialAdEventListener;


    /**
     * Countdown thread that polls the InMobi ad; it is started only for users who are not on the
     * video-based plan.
     */
    Thread thrd2;


    /**
     * Base endpoint for the validation request; asyncSave appends the query parameters to this
     * field before opening the connection.
     */
    private String DATA_URL = ConstSetting.BASE_URL + "/tipsee/custscripts/sendvalidationmails.php?";
    BillingClient billingClient;
    String ALL_FEATURES = "11_tipfree_subscription";
    /**
     * Product ids used both for localized price lookup and for launching the purchase flow;
     * monthlySub and yearlySub pass these two, while the four wage plans pass literal ids through
     * processSubscription.
     */
    String MONTHLY_SUB = "unlock_features_monthly_4.95";
    String YEARLY_SUB = "unlock_features_monthly_24.95";
    /**
     * Query values sent by asyncSave: checkpackage stays yes, while user_id and sub_package are
     * overwritten in the cancel dialog just before saveData runs.
     */
    String finalkey,checkpackage="yes",user_id="",sub_package="Old Subscription"
            ;

    View mv;
    /**
     * Set by the InMobi load callback and by loadRewardedVideoAd; the click and countdown logic
     * read the ad objects directly instead.
     */
    Boolean ad_loaded = false;
    /**
     * is_ready becomes true once the countdown sees the InMobi ad ready, and rv_fails becomes true
     * when the countdown ends without it, which enables the AdMob fallback in the video button
     * handler.
     */
    boolean video_failed = false, is_ready = false, rv_fails = false;
    /**
     * Stays null when the device was offline at view creation, which turns generalSub, monthlySub
     * and yearlySub into no-ops.
     */
    BillingClientHelper bch;

    /**
     * Sets up the whole screen in a fixed order: billing and prices, ad loads and the InMobi
     * listener, the video button and countdown, the plan buttons, and only then the
     * subscribed-state display, which needs the plan button fields already bound.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field and returned at the end; every view lookup below
        // goes through it.
        mv=inflater.inflate(R.layout.lockfeature,container,false);
        super.onCreate(savedInstanceState);
        pubops=new PubOperations(getActivity(),getFragmentManager());
        database=new DbHelper(getActivity()).getWritableDatabase();
        msg_cont1 = (LinearLayout) mv.findViewById(R.id.msg_cont1);

        ((MainActivity)getActivity()).hideCalendarNavigator();;

        dbHelper=new DbHelper(getActivity());
        ctx=getActivity();
        TextView yearly_price = mv.findViewById(R.id.yearly_price);
        TextView monthly_price = mv.findViewById(R.id.monthly_price);
        TextView wages_report_price = mv.findViewById(R.id.wage_report_price);
        TextView wages_only_price = mv.findViewById(R.id.wage_only_price);
        TextView wages_report_price_yearly = mv.findViewById(R.id.wage_report_price_yr);
        TextView wages_only_price_yearly = mv.findViewById(R.id.wage_only_price_yr);
        // When offline, bch stays null, the layout keeps its default price texts, and every paid
        // plan button still writes the settings but starts no purchase.
        if (pubops.isOnline()) {
            bch = new BillingClientHelper();
            // The callback passed last runs when the helper reports ready. It fetches all six
            // localized prices first and then posts one UI update, since views may only be changed
            // on the UI thread.
            billingClient = bch.initialize(getActivity(), null, () -> {
                Log.d("AWUTTT", "haha");
                final String yearly = bch.getLocalizedPrice(YEARLY_SUB);
                final String monthly = bch.getLocalizedPrice(MONTHLY_SUB);
                final String wages_report = bch.getLocalizedPrice("unlock_wages_reports_monthly_1.95");
                final String wages_only = bch.getLocalizedPrice("unlock_wages_only_monthly_0.95");
                final String wages_report_yr = bch.getLocalizedPrice("unlock_wages_and_reports_yearly_9.95");
                final String wages_only_yr = bch.getLocalizedPrice("unlock_wages_only_yearly_4.95");
                getActivity().runOnUiThread(() -> {
                    // Each label gets the localized price plus a period suffix: /yr for the three
                    // yearly plans and /mo for the three monthly ones.
                    if (yearly != "") {
                        yearly_price.setText(yearly + "/yr");
                    }
                    if (monthly != "") {
                        monthly_price.setText(monthly + "/mo");
                    }
                    if (wages_report != "") {
                        wages_report_price.setText(wages_report + "/mo");
                    }
                    if (wages_only != "") {
                        wages_only_price.setText(wages_only + "/mo");
                    }
                    if (wages_report_yr != "") {
                        wages_report_price_yearly.setText(wages_report_yr + "/yr");
                    }
                    if (wages_only_yr != "") {
                        wages_only_price_yearly.setText(wages_only_yr + "/yr");
                    }
                });
            });
        }
        // The three plan rows and the subscribed row are swapped by hideShowSubscriptionContent
        // depending on whether the user already has a plan.
        itemSubscriptions1 = mv.findViewById(R.id.itemSubscriptions1);
        itemSubscriptions2 = mv.findViewById(R.id.itemSubscriptions2);
        itemSubscriptions3 = mv.findViewById(R.id.itemSubscriptions3);
        subscribedRow = mv.findViewById(R.id.subscribedRow);
        subscriptionName = mv.findViewById(R.id.subscriptionName);
        subscriptionViaAds = mv.findViewById(R.id.subscriptionViaAds);
        free_video_ad=mv.findViewById(R.id.free_video_ad);

        final boolean video_reward = InterstitialPage.ENABLE_VIDEO_REWARD_ADS;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        finalkey = pubops.pubkey(pubops.PROP_SEQUENCE);


        final TextView interstitial_btn=mv.findViewById(R.id.interstitial_btn);

        // Starts the AdMob load right away so it can be ready by the time the InMobi countdown
        // gives up, which is the only point where it is used.
        requestNewInterstitial();




        mInmobiInterstitialAdEventListener = new InterstitialAdEventListener() {
            // Marks the InMobi ad as loaded; the countdown does not read this flag and asks the
            // ad's isReady instead.
            public void onAdLoadSucceeded(InMobiInterstitial ad,AdMetaInfo info) {
                Log.d("Inmobi Ad", "Ad can now be shown!");
                ad_loaded = true;
            }

            @Override
            public void onAdDismissed(InMobiInterstitial ad) {
                super.onAdDismissed(ad);
                // Skips the unlock when the fragment is detached or its activity is finishing,
                // because the toast and the view updates need a live activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                } else {
                    // Records the video-based unlock in PubOperations before switching the screen
                    // to the subscribed layout, so hideShowSubscriptionContent sees the video plan
                    // and shows the via-ads label.
                    pubops.saveInterstitial();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideShowSubscriptionContent(true);
                            Toast.makeText(getActivity().getApplicationContext(), "You have successfully unlocked Pro Features.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
                super.onAdDisplayed(ad, info);
            }

            @Override
            public void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                super.onAdFetchFailed(ad, status);
                Log.d("Inmobi Ad", "Cannot be shown!");
            }

            // Grants the same unlock as a dismissed ad when InMobi reports the reward, but without
            // the detached-activity check used in onAdDismissed.
            @Override
            public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
                super.onRewardsUnlocked(ad, rewards);
                pubops.saveInterstitial();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideShowSubscriptionContent(true);
                        Toast.makeText(getActivity().getApplicationContext(), "You have successfully unlocked Pro Features.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        // If the InMobi SDK is not initialised, the exception is swallowed and the ad object stays
        // null; the countdown then runs all its ticks and ends on Retry.
        try {
            inMobiRewardInterstitial = new InMobiInterstitial(getActivity(), 1554054166198L, mInmobiInterstitialAdEventListener);
            inMobiRewardInterstitial.load();
        }catch (SdkNotInitializedException e){

        }


        // Users on the video plan see Cancel, and the click handler routes them to the cancel
        // dialog instead of showing an ad.
        if(pubops.is_interstitial_subscriber())
        {
            interstitial_btn.setText("Cancel");
        }

        // Click routing: video plan users get the cancel dialog; otherwise a ready InMobi ad gets
        // a confirmation dialog, and if the countdown failed, the loaded AdMob interstitial is
        // shown instead.
        interstitial_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(pubops.is_interstitial_subscriber())
                {
                    cancelinterstitialdialog();
                }else{

                    // is_ready is set only by the countdown when the InMobi ad reported ready, so
                    // the rewarded InMobi path takes priority over the AdMob fallback.
                    if(is_ready){
                        if(isNetworkAvailable()){
                            if(inMobiRewardInterstitial.isReady()){
                                interstitialdialog();
                            }
                        }else{
                            Toast.makeText(getActivity(), "No internet connection.", Toast.LENGTH_SHORT).show();
                            // Reopens this screen as a fresh fragment, which restarts both ad
                            // loads and the countdown.
                            pubops.customgotofragment(new LockFeatureFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                        }
                    }else{
                        // Fallback path: the AdMob ad is shown only after the countdown set
                        // rv_fails and the AdMob load succeeded. Before then, the click does
                        // nothing. This branch records no unlock itself, since only the InMobi
                        // listener calls saveInterstitial.
                        if(mInterstitialAd != null) {
                            if (rv_fails) {
                                mInterstitialAd.show(getActivity());
                                // Navigates to a new instance of this screen right after showing
                                // the ad, so the countdown and ad loads start over.
                                pubops.customgotofragment(new LockFeatureFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                        }
                    }
                }
            }
        });
        // The countdown is skipped for video plan users, so their button keeps the Cancel text set
        // above.
        if(!pubops.is_interstitial_subscriber()) {

            // A single-element array lets the anonymous runnables increment the tick count; it is
            // only changed on the UI thread.
            final int[] cnt = {0};
            thrd2 = new Thread() {
                public void run() {
                    try {
                        while (!isInterrupted()) {

                            // Each tick sleeps 1000 ms and then 500 ms, so a tick takes about 1.5
                            // s. The full 15-tick wait lasts about 22.5 s, even though the label
                            // counts it as seconds.
                            Thread.sleep(1000);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Once the fragment is detached, the thread interrupts itself, and the
                            // while condition or the next outer sleep ends the loop.
                            if (getActivity() == null) {
                                thrd2.interrupt();
                            } else {
                                // View changes and the tick count run on the UI thread; the
                                // background thread only sleeps and posts.
                                ctx.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!thrd2.isInterrupted()) {

                                            // UPDATES DATA ON UI and CHECKS INTERRUPT STATUS.
                                            cnt[0] = cnt[0] + 1;

                                            // Example: on the first tick cnt becomes 1 and the
                                            // label reads Video in 14s. On tick 15 it reads Video
                                            // in 0s, and on tick 16 the expiry branch below runs.
                                            if (cnt[0] <= 15) {
                                                int currentvideo = 15 - cnt[0];

                                                interstitial_btn.setText("Video in " + currentvideo + "s");

                                                if (inMobiRewardInterstitial != null) {
                                                    // A ready InMobi ad stops the countdown early and
                                                    // sets is_ready, which makes the next click open the
                                                    // confirmation dialog.
                                                    if (inMobiRewardInterstitial.isReady()) {
                                                        thrd2.interrupt();
                                                        interstitial_btn.setText("Select");
                                                        is_ready = true;
                                                    }
                                                }
                                                if(video_failed){
                                                    if(currentvideo<=0){
                                                        thrd2.interrupt();
                                                    }
                                                }
                                            } else {
                                                // Countdown expired. The label becomes Select, but
                                                // if the InMobi ad is not ready, or was never
                                                // created, is_ready is cleared, rv_fails is set and
                                                // the label becomes Retry, so the next click uses
                                                // the AdMob fallback.
                                                thrd2.interrupt();
                                                interstitial_btn.setText("Select");
                                                if (inMobiRewardInterstitial != null) {
                                                    if (!inMobiRewardInterstitial.isReady()) {
                                                        is_ready = false;
                                                        rv_fails = true;
                                                        interstitial_btn.setText("Retry");
                                                    }
                                                }else {
                                                    is_ready = false;
                                                    rv_fails = true;
                                                    interstitial_btn.setText("Retry");
                                                }

                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {

                    }
                }
            };
            thrd2.start();
        }
        monthly_sub=(TextView)mv.findViewById(R.id.monthly_sub);
        // Video plan users get a toast instead of a purchase; everyone else gets the tip-track
        // settings queued and the monthly purchase flow launched.
        monthly_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pubops.is_interstitial_subscriber())
                {
                    Toast.makeText(getActivity(), "You are currently subscribed to Free with Rewarded Video", Toast.LENGTH_SHORT).show();
                } else {
                // The handler binds to the looper of the thread running the click, which is the
                // main thread, so the queued database writes run there too.
                final Handler handler = new Handler();
                Runnable r=new Runnable() {
                    @Override
                    public void run() {
                        // Update-or-insert of the optionaltracks setting: moveToFirst succeeds
                        // only when a row matched, so an existing setting is updated and a missing
                        // one is inserted together with its name.
                        final Cursor optionaltrack = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'", null);
                        ContentValues values = new ContentValues();
                        // The same pipe-separated value is written to tblsetting here and to the
                        // active job's row below, so both places hold the same tracks.
                        final String opttracks = "1|Cash Tips|1|Tips Paid By Credit Card" + "|1" + "|Tips From Other Department";
                        values.put("setting_value", opttracks);
                        if (optionaltrack.moveToFirst()) {
                            if (optionaltrack.getCount() > 0) {
                                database.update("tblsetting", values, " setting_name='optionaltracks'", null);
                            } else {
                                values.put("setting_name", "optionaltracks");
                                database.insert("tblsetting", null, values);
                            }
                        } else {
                            values.put("setting_name", "optionaltracks");
                            database.insert("tblsetting", null, values);
                        }



                        // Same update-or-insert pattern for the second setting, with its own fixed
                        // value.
                        final Cursor optionaltrack2 = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'", null);
                        ContentValues values2 = new ContentValues();
                        values2.put("setting_value", "1|1|8");
                        if (optionaltrack2.moveToFirst()) {
                            if (optionaltrack2.getCount() > 0) {
                                database.update("tblsetting", values2, "setting_name='optionaltracks2'", null);
                            } else {
                                values2.put("setting_name", "optionaltracks2");
                                database.insert("tblsetting", null, values2);
                            }
                        } else {
                            values2.put("setting_name", "optionaltracks2");
                            database.insert("tblsetting", null, values2);
                        }
                        optionaltrack2.close();

                        // Per-job copy of both settings plus the tx_extension label, keyed by the
                        // active job id from PubOperations.
                        ContentValues values3 = new ContentValues();
                        values3.put("jhistory_id", pubops.getActiveJobId());
                        values3.put("optionaltracks", opttracks);
                        values3.put("optionaltracks2", "1|1|8");
                        values3.put("tx_extension", "Total Daily Sales");
                        // The existence check decides between update and insert, so this code adds
                        // a row only when PubOperations reports none for the active job.
                        if (pubops.checkIfJobOptTrackExist(pubops.getActiveJobId())) {
                            database.update("tbljobopttrack", values3, "jhistory_id=" + pubops.getActiveJobId(), null);
                        } else {
                            database.insert("tbljobopttrack", null, values3);
                        }
                    }
                };
                // The runnable is queued on the looper rather than run inline. The writes
                // therefore happen after this handler returns, which is after monthlySub below has
                // asked the billing helper to start the purchase.
                handler.postAtTime(r, System.currentTimeMillis() + 1);
                handler.postDelayed(r, 1);
                // Does nothing when billing was not started because the device was offline when
                // the view was created.
                monthlySub();
            }
        }});

        yearly_sub=(TextView)mv.findViewById(R.id.yearly_sub);
        // Same flow as the monthly button (subscriber check, queued settings writes, then the
        // purchase), but it launches the purchase for YEARLY_SUB.
        yearly_sub.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                if(pubops.is_interstitial_subscriber()) {
                    Toast.makeText(getActivity(), "You are currently subscribed to Free with Rewarded Video", Toast.LENGTH_SHORT).show();
                } else {
                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        final Cursor optionaltrack = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'", null);
                        ContentValues values = new ContentValues();
                        final String opttracks = "1|Cash Tips|1|Tips Paid By Credit Card" + "|1" + "|Tips From Other Department";
                        values.put("setting_value", opttracks);
                        if (optionaltrack.moveToFirst()) {
                            if (optionaltrack.getCount() > 0) {
                                database.update("tblsetting", values, " setting_name='optionaltracks'", null);
                            } else {
                                values.put("setting_name", "optionaltracks");
                                database.insert("tblsetting", null, values);
                            }
                        } else {
                            values.put("setting_name", "optionaltracks");
                            database.insert("tblsetting", null, values);
                        }

                        final Cursor optionaltrack2 = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'", null);
                        ContentValues values2 = new ContentValues();
                        values2.put("setting_value", "1|1|8");
                        if (optionaltrack2.moveToFirst()) {
                            if (optionaltrack2.getCount() > 0) {
                                database.update("tblsetting", values2, "setting_name='optionaltracks2'", null);
                            } else {
                                values2.put("setting_name", "optionaltracks2");
                                database.insert("tblsetting", null, values2);
                            }
                        } else {
                            values2.put("setting_name", "optionaltracks2");
                            database.insert("tblsetting", null, values2);
                        }
                        optionaltrack2.close();

                        ContentValues values3 = new ContentValues();
                        values3.put("jhistory_id", pubops.getActiveJobId());
                        values3.put("optionaltracks", opttracks);
                        values3.put("optionaltracks2", "1|1|8");
                        values3.put("tx_extension", "Total Daily Sales");
                        if (pubops.checkIfJobOptTrackExist(pubops.getActiveJobId())) {
                            database.update("tbljobopttrack", values3, "jhistory_id=" + pubops.getActiveJobId(), null);
                        } else {
                            database.insert("tbljobopttrack", null, values3);
                        }
                    }
                };
                // Queued like the monthly handler's writes, so they run after yearlySub has
                // already been called below.
                handler.postAtTime(r, System.currentTimeMillis() + 1);
                handler.postDelayed(r, 1);


                yearlySub();
            }
        }});

        wage_rep_monthly_sub=(TextView)mv.findViewById(R.id.wage_rep_monthly_sub);
        // The four wage plan buttons all delegate to processSubscription, which runs the same
        // subscriber check and settings writes as the two pro plans; only the product id differs.
        wage_rep_monthly_sub.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                processSubscription("unlock_wages_reports_monthly_1.95");
            }});

        wages_rep_yearly_sub=(TextView)mv.findViewById(R.id.wages_rep_yearly_sub);
        wages_rep_yearly_sub.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                processSubscription("unlock_wages_and_reports_yearly_9.95");
            }});

        wage_monthly_sub=(TextView)mv.findViewById(R.id.wage_monthly_sub);
        wage_monthly_sub.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                processSubscription("unlock_wages_only_monthly_0.95");
            }});

        wages_yearly_sub=(TextView)mv.findViewById(R.id.wages_yearly_sub);
        wages_yearly_sub.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                processSubscription("unlock_wages_only_yearly_4.95");
            }});

        final TextView tost=(TextView)mv.findViewById(R.id.tvTOS);
        // Opens an external page through PubOperations; no state on this screen changes.
        tost.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                pubops.custgotourl("https://apps.example/privacy-policy");
                }});

        final TextView cancelSub=(TextView)mv.findViewById(R.id.cancelSub);
        // Opens the store's subscription management page, where paid plans are cancelled; this
        // screen itself only cancels the video plan.
        cancelSub.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                pubops.custgotourl("https://play.google.com/store/account/subscriptions");
            }});

        final TextView cancel2SUb=(TextView)mv.findViewById(R.id.cancel2);
        cancel2SUb.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                pubops.custgotourl("https://www.youtube.com/watch?v=gl7ZN4U4cjA");
            }});




        // Must stay after all plan button fields are bound, because hideShowSubscriptionContent
        // writes to the button of the active plan.
        if(pubops.is_remove_ads(getActivity())){
            hideShowSubscriptionContent(true);
        }
        unlockfeaturescontainer=(RelativeLayout)mv.findViewById(R.id.unlockfeaturescontainer);

         // A second check covers paid plans recorded by PubOperations; when both checks pass, the
         // subscribed layout is simply applied twice.
         checkinapp();

        return mv;
    }

    /**
     * Loads one AdMob interstitial using the id from resources; the callback stores the ad or
     * clears the field, and the video button handler only uses a non-null ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(),getString(R.string.ad_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }


    /**
     * Shared handler for the wage plan buttons: video plan users get a toast, and everyone else
     * gets the tip-track settings queued and the purchase launched for plan_id.
     */
    void processSubscription(String plan_id)
    {
        if(pubops.is_interstitial_subscriber()){
            Toast.makeText(getActivity(), "You are currently subscribed to Free with Rewarded Video", Toast.LENGTH_SHORT).show();
        }else {
            final Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    final Cursor optionaltrack = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'", null);
                    ContentValues values = new ContentValues();
                    final String opttracks = "1|Cash Tips|1|Tips Paid By Credit Card" + "|1" + "|Tips From Other Department";
                    values.put("setting_value", opttracks);
                    if (optionaltrack.moveToFirst()) {
                        if (optionaltrack.getCount() > 0) {
                            database.update("tblsetting", values, " setting_name='optionaltracks'", null);
                        } else {
                            values.put("setting_name", "optionaltracks");
                            database.insert("tblsetting", null, values);
                        }
                    } else {
                        values.put("setting_name", "optionaltracks");
                        database.insert("tblsetting", null, values);
                    }

                    final Cursor optionaltrack2 = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'", null);
                    ContentValues values2 = new ContentValues();
                    values2.put("setting_value", "1|1|8");
                    if (optionaltrack2.moveToFirst()) {
                        if (optionaltrack2.getCount() > 0) {
                            database.update("tblsetting", values2, "setting_name='optionaltracks2'", null);
                        } else {
                            values2.put("setting_name", "optionaltracks2");
                            database.insert("tblsetting", null, values2);
                        }
                    } else {
                        values2.put("setting_name", "optionaltracks2");
                        database.insert("tblsetting", null, values2);
                    }
                    optionaltrack2.close();

                    ContentValues values3 = new ContentValues();
                    values3.put("jhistory_id", pubops.getActiveJobId());
                    values3.put("optionaltracks", opttracks);
                    values3.put("optionaltracks2", "1|1|8");
                    values3.put("tx_extension", "Total Daily Sales");
                    if (pubops.checkIfJobOptTrackExist(pubops.getActiveJobId())) {
                        database.update("tbljobopttrack", values3, "jhistory_id=" + pubops.getActiveJobId(), null);
                    } else {
                        database.insert("tbljobopttrack", null, values3);
                    }
                }
            };
            // Queued on the main looper, so generalSub below starts the purchase before these
            // writes run.
            handler.postAtTime(r, System.currentTimeMillis() + 1);
            handler.postDelayed(r, 1);

            // Passes the id straight to the billing helper; nothing happens if billing was never
            // started.
            generalSub(plan_id);
        }
    }

    /**
     * Runs the same three writes as the queued runnables, but inline on the calling thread. The
     * two tblsetting values are set or created, then the active job's tbljobopttrack row is
     * updated or inserted.
     */
    void saveOptItems(){
        final Cursor optionaltrack = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'", null);
        ContentValues values = new ContentValues();
        final String opttracks = "1|Cash Tips|1|Tips Paid By Credit Card"+"|"+"1"+"|"+"Tips From Other Department";
        values.put("setting_value", opttracks);
        // moveToFirst succeeds only when the query matched a row, so an existing setting is
        // updated, while no match inserts a new row carrying setting_name.
        if(optionaltrack.moveToFirst()){
            if(optionaltrack.getCount()>0) {
                database.update("tblsetting", values, " setting_name='optionaltracks'", null);
            }
            else{
                values.put("setting_name", "optionaltracks");
                database.insert("tblsetting",null, values);
            }

        }
        else{
            values.put("setting_name", "optionaltracks");
            database.insert("tblsetting",null, values);
        }
        final Cursor optionaltrack2 = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'", null);
        ContentValues values2 = new ContentValues();
        values2.put("setting_value", "1|1|8");
        if(optionaltrack2.moveToFirst()){
            if(optionaltrack2.getCount()>0) {
                database.update("tblsetting", values2, "setting_name='optionaltracks2'", null);
            }
            else{
                values2.put("setting_name", "optionaltracks2");
                database.insert("tblsetting",null, values2);
            }

        }
        else{
            values2.put("setting_name", "optionaltracks2");
            database.insert("tblsetting",null, values2);
        }
        optionaltrack2.close();

        ContentValues values3 = new ContentValues();
        values3.put("jhistory_id", pubops.getActiveJobId());
        values3.put("optionaltracks", opttracks);
        values3.put("optionaltracks2", "1|1|8");
        values3.put("tx_extension", "Total Daily Sales");
        // The existence check keys on the active job id from PubOperations, and the same id is
        // used in both the update's where clause and the inserted row.
        if(pubops.checkIfJobOptTrackExist(pubops.getActiveJobId()))
            database.update("tbljobopttrack",values3,"jhistory_id="+pubops.getActiveJobId(),null);
        else
            database.insert("tbljobopttrack",null, values3);
    }

    /**
     * Loads an AdMob rewarded ad into mRewardedVideoAd and sets ad_loaded on success; a failed
     * load clears the field.
     */
    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(), getString(R.string.ad_id_rewarded_video),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mRewardedVideoAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedVideoAd = rewardedAd;
                        ad_loaded = true;
                    }
                });
    }

    /**
     * Navigates to SimpleEntryFragment with empty argument arrays.
     */
    void redirectToMain(){
        pubops.customgotofragment(new SimpleEntryFragment(),
                new String[]{},
                new String[]{},
                new String[]{},
                new int[]{});
    }

    /**
     * Confirmation dialog shown before the InMobi video. Yes closes the dialog and shows the ad,
     * and the unlock then arrives through the listener's reward or dismiss callback. No only
     * closes the dialog.
     */
    private void interstitialdialog() {

        final Dialog dialog = new Dialog(getActivity());

        // A transparent window background lets the dialog layout's own shape and background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_interstitial);

        Button btn_no = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first so it does not remain behind the full-screen ad.
                inMobiRewardInterstitial.show();

            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Confirmation dialog for leaving the video plan. Yes turns off the rv_enabled setting,
     * cancels the plan in PubOperations, reports the change when logged in, and leaves this
     * screen. No only closes the dialog.
     */
    private void cancelinterstitialdialog() {

        final Dialog dialog = new Dialog(getActivity());

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cancel_interstitial);

        Button btn_no = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                pubops.changesettings("rv_enabled", "no");
                pubops.cancelInterstitial();

                // Mode 0 is Context.MODE_PRIVATE; an empty default means no login id is stored,
                // which skips the server report below.
                SharedPreferences settings = getActivity().getSharedPreferences("TIPSEE", 0);
                user_id = settings.getString("login_response_id", "");

                // Set before saveData so the asyncSave query reports the user as moved to the Free
                // package.
                sub_package = "Free";
                if(!user_id.equalsIgnoreCase(""))
                {
                    saveData();
                }

                Toast.makeText(getActivity(), "You have successfully cancelled subscription.", Toast.LENGTH_SHORT).show();
                // Leaves for EntryFragment right away, without waiting for the background report
                // to finish.
                pubops.gotofragment(new EntryFragment(),new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Starts the purchase for the given product id; it does nothing when bch is null because
     * billing was not initialised at view creation.
     */
    public void generalSub(String plan_id)
    {
        String MONTHLY_SUB_ID = plan_id;

        if(bch!=null){
            bch.launchPurchaseFlow(MONTHLY_SUB_ID);
        }
    }

    /**
     * Starts the purchase for MONTHLY_SUB, with the same null check on the billing helper as
     * generalSub.
     */
    public void monthlySub()
    {
        if(bch!=null){
            bch.launchPurchaseFlow(MONTHLY_SUB);
        }
    }

    /**
     * Starts the purchase for YEARLY_SUB, with the same null check on the billing helper as
     * generalSub.
     */
    public void yearlySub()
    {
        if(bch!=null){
            bch.launchPurchaseFlow(YEARLY_SUB);
        }
    }

    /**
     * Reports whether an active network exists and is connected; it needs an attached activity to
     * reach the connectivity service.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Sends the package report in the background only when connected; when offline, the report is
     * skipped and not queued for later.
     */
    final void saveData()
    {
        if(isNetworkAvailable()) {
            new asyncSave().execute("");
        }
    }

    /**
     * Switches between the plan list and the subscribed row. When is_subscriber is true, it picks
     * the via-ads or plan-name label and marks the purchased plan's button as Bought. When false,
     * it restores the three plan rows and hides the subscribed row.
     */
    void hideShowSubscriptionContent(boolean is_subscriber)
    {
        Log.d("hideis_subscriber", String.valueOf(is_subscriber));
        Log.e("LockFeatureFragment", "hereeee12311311689: " );
        if(is_subscriber)
        {
            ((MainActivity)getActivity()).adapter.notifyDataSetChanged();
            subscribedRow.setVisibility(View.VISIBLE);
            // Video plan users see only the via-ads label; paid subscribers see the plan name set
            // below.
            if(pubops.is_interstitial_subscriber())
            {
                subscriptionViaAds.setVisibility(View.VISIBLE);
                subscriptionName.setVisibility(View.GONE);
            }else{
                subscriptionViaAds.setVisibility(View.GONE);
                subscriptionName.setVisibility(View.VISIBLE);
            }

            Log.d("getFeatures-=-=-", pubops.getFeatures());
            // The feature string from PubOperations selects the label and greys out the matching
            // button. Example: wages_only_features_monthly sets Wages Only Monthly and marks
            // wage_monthly_sub as Bought. Any other value leaves the plan buttons unchanged, but
            // the subscribed row stays visible.
            if(pubops.getFeatures().equalsIgnoreCase("pro_features_monthly"))
            {
                subscriptionName.setText("All Pro Features Monthly");
                monthly_sub.setText("Bought");
                monthly_sub.setTextColor(ContextCompat.getColor(ctx,R.color.gray));
            }else if(pubops.getFeatures().equalsIgnoreCase("pro_features_yearly"))
            {
                subscriptionName.setText("All Pro Features Yearly" );
                yearly_sub.setText("Bought");
                yearly_sub.setTextColor(ContextCompat.getColor(ctx,R.color.gray));
            }else if(pubops.getFeatures().equalsIgnoreCase("wages_only_features_yearly"))
            {
                subscriptionName.setText("Wages Only Yearly");
                wages_yearly_sub.setText("Bought");
                wages_yearly_sub.setTextColor(ContextCompat.getColor(ctx,R.color.gray));
            }else if(pubops.getFeatures().equalsIgnoreCase("wages_only_features_monthly"))
            {
                subscriptionName.setText("Wages Only Monthly");
                wage_monthly_sub.setText("Bought");
                wage_monthly_sub.setTextColor(ContextCompat.getColor(ctx,R.color.gray));
            }else if(pubops.getFeatures().equalsIgnoreCase("wages_report_features_yearly"))
            {
                subscriptionName.setText("Ads + Reports + Job Yearly");
                wages_rep_yearly_sub.setText("Bought");
                wages_rep_yearly_sub.setTextColor(ContextCompat.getColor(ctx,R.color.gray));
            }
            else if(pubops.getFeatures().equalsIgnoreCase("wages_report_features_monthly"))
            {
                subscriptionName.setText("Ads + Reports + Job Monthly");
                wage_rep_monthly_sub.setText("Bought");
                wage_rep_monthly_sub.setTextColor(ContextCompat.getColor(ctx,R.color.gray));
            }
        }else
        {
            // This branch does not reset any button previously marked as Bought.
            itemSubscriptions1.setVisibility(View.VISIBLE);
            itemSubscriptions2.setVisibility(View.VISIBLE);
            itemSubscriptions3.setVisibility(View.VISIBLE);
            subscribedRow.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the subscribed layout when PubOperations reports a paid feature; otherwise the layout
     * stays as inflated.
     */
    public void checkinapp()
    {
        if(pubops.is_feature_payed())
        {
            hideShowSubscriptionContent(true);
        }
    }

    /**
     * Background GET that reports the user's package change. It reads the fragment's user_id,
     * sub_package and checkpackage fields at run time, so they must be set before execute is
     * called.
     */
    class asyncSave extends AsyncTask<String,Void,Void> {
        private Exception ex;

        protected Void doInBackground(String...params){
            try {

                // Example: with checkpackage yes, user id 42 and package Free, the part after the
                // ? becomes checkpackage=yes&userid=42&package=Free&devos=android.
                DATA_URL = DATA_URL + "checkpackage=" + checkpackage + "&userid=" + user_id + "&package=" + sub_package+"&devos=android";
                Log.d("222331", "http://server.example/tipsee/custscripts/sendvalidationmails.php");
                Log.d("222331", checkpackage);
                Log.d("222331", user_id);
                Log.d("222331", sub_package);
                Log.d("222331DATA", DATA_URL);
                Log.d("222331DATA", "NEW");

                HttpURLConnection conn = null;
                try {
                    URL url = new URL(DATA_URL);
                    conn =  (HttpURLConnection) url.openConnection();
                    // Reads time out after 10 s and connecting after 15 s, so the task ends within
                    // those limits on a stalled network.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);


                    // Starts the query
                    conn.connect();
                    // The response code is only logged, and the response body is never read, so
                    // the result does not change anything in the app.
                    int response = conn.getResponseCode();

                    Log.d("222331", "The response is: " + response);
                    conn.getInputStream();

                } catch (final ProtocolException v){
                    v.printStackTrace();
                } catch (final MalformedURLException v){
                    v.printStackTrace();
                } catch (final IOException v){
                    v.printStackTrace();
                } catch (Throwable e2){
                    throw e2;
                }

            } catch(Exception e){
                this.ex = e;
            }

            // The task has no result value; the return is required by the Void type parameter.
            return null;
        }

        protected void onPostExecute() {
        }
    }
}
