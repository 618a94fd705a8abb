/*
 * A welcome screen that waits three seconds and then opens the next screen. onCreate starts a
 * billing client, and it creates an AppOpenAdManager only when is_feature_payed() is false and a
 * login id is stored. It then calls OpenThirdActivity, whose delayed runnable picks the next
 * activity from is_feature_payed(), the stored login id, the onboarding_page flag and, for some
 * users, a random coin flip. The nested AppOpenAdManager loads and shows one app open ad at a
 * time. Its load and show callbacks share the appOpenAd, isLoadingAd and isShowingAd fields.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.obmevo.tipsee.IAB5.BillingClientHelper;
import com.obmevo.tipsee.modules.InterstitialPage;

import java.util.Random;

public class OnboardWelcomeActivity extends Activity implements LifecycleObserver {
    PubOperations pubops;
    BillingClientHelper bch;
    BillingClient billingClient;
    private Random random;

    /**
     * Stays null unless onCreate creates it, so the registered branch in OpenThirdActivity checks
     * for null before asking for an ad.
     */
    private AppOpenAdManager appOpenAdManager = null;


    public OnboardWelcomeActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard_welcome_layout);

        bch = new BillingClientHelper();
        billingClient = bch.initialize(this, null, null);

        pubops = new PubOperations(OnboardWelcomeActivity.this);
        random = new Random();

        // Mode 0 is Context.MODE_PRIVATE, and OpenThirdActivity reads the same "TIPSEE" file and
        // keys after the delay.
        SharedPreferences shared_data = getSharedPreferences("TIPSEE", 0);
        String user_id = shared_data.getString("login_response_id", "");
        // The manager is built only under the same two conditions that later lead to the
        // registered branch: is_feature_payed() false and a non-empty login_response_id.
        if (pubops.is_feature_payed() == false) {
            if(!user_id.equalsIgnoreCase("")) {
                Log.d("DDD2222233333","dito muna");
                appOpenAdManager = new AppOpenAdManager();
            }
        }
        // Called last because the delayed runnable reads appOpenAdManager, which must already be
        // assigned by then.
        OpenThirdActivity();
    }

    /**
     * Used only to split unregistered first-time users between the video and the introduction
     * screens, each with about even odds.
     */
    public boolean getRandomBoolean() {
        return random.nextBoolean();
    }
    public void OpenThirdActivity(){

        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread here because onCreate calls this method; the runnable fires after 3000 ms.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                // Preferences are read again inside run so that values written during the
                // three-second wait are seen.
                SharedPreferences shared_data = getSharedPreferences("TIPSEE", 0);
                SharedPreferences.Editor editor = shared_data.edit();
                String user_id =  shared_data.getString("login_response_id", "");
                String onboarding =  shared_data.getString("onboarding_page", "");
                String unreg_page_origin =  shared_data.getString("unreg_page_origin", "");

                // Routing, for example: is_feature_payed true goes to MainActivity; false with an
                // empty login id and empty onboarding_page goes to a random intro; false with an
                // empty login id and onboarding_page set goes to InterstitialPage; false with a
                // login id goes to MainActivity after an ad attempt.
                if (pubops.is_feature_payed() == true) {
                    // page_origin is set to "default" only when unreg_page_origin is empty, so an
                    // origin already recorded is kept; commit() writes synchronously before the
                    // next activity starts.
                    if(unreg_page_origin.equalsIgnoreCase("")) {
                        editor.putString("page_origin", "default");
                        editor.commit();
                    }
                    Intent detail_page = new Intent(OnboardWelcomeActivity.this, MainActivity.class);
                    startActivity(detail_page);
                    finish();
                    OnboardWelcomeActivity.this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }else{ //unsubscribed
                    if(user_id.equalsIgnoreCase("")) { //not register
                        Log.d("here iam","run: ");
                        Log.d("onboarding_pageonboarding_page","run: " + onboarding);
                        // An empty onboarding_page sends the user to one of the two intro screens;
                        // these two branches do not call finish(), so this activity stays on the
                        // back stack.
                        if(onboarding.equalsIgnoreCase("")) {
                            if(getRandomBoolean()) {
                                Log.d("SATRUUUUUUU","run: ");
                                Intent intro_page = new Intent(OnboardWelcomeActivity.this, OnboardVideoActivity.class);
                                startActivity(intro_page);
                                OnboardWelcomeActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            }else{
                                Intent intro_page = new Intent(OnboardWelcomeActivity.this, OnboardIntroductionActivity.class);
                                startActivity(intro_page);
                                OnboardWelcomeActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                Log.d("SAFalseeeeeeee","run: ");
                            }
                        }else {

                            // Same page_origin rule as the paid branch, applied before
                            // InterstitialPage opens.
                            if(unreg_page_origin.equalsIgnoreCase("")) {
                                editor.putString("page_origin", "default");
                                editor.commit();
                            }
                            Intent interstitial = new Intent(OnboardWelcomeActivity.this, InterstitialPage.class);
                            startActivity(interstitial);
                            finish();
                            OnboardWelcomeActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }else{//registered


                        // The listener is empty, so the navigation below does not wait for the ad;
                        // with no ad loaded yet, showAdIfAvailable only starts a load.
                        if (appOpenAdManager != null) {
                            appOpenAdManager.showAdIfAvailable(
                                    OnboardWelcomeActivity.this,
                                    new OnShowAdCompleteListener() {
                                        @Override
                                        public void onShowAdComplete() {
                                        }
                                    });
                        }

                        if(unreg_page_origin.equalsIgnoreCase("")) {
                            editor.putString("page_origin", "default");
                            editor.commit();
                        }
                        Intent detail_page = new Intent(OnboardWelcomeActivity.this, MainActivity.class);
                        startActivity(detail_page);
                        finish();
                        OnboardWelcomeActivity.this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    }
                }
            }
        }, 3000);
    }


    /**
     * Holds at most one loaded AppOpenAd, and isLoadingAd and isShowingAd keep loads and shows
     * from overlapping.
     */
    private class AppOpenAdManager {
        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;

        private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        private static final String LOG_TAG = "AppOpenAdManager";

        public AppOpenAdManager() {
        }
        private void loadAd(Context context) {
            // Returns early while a load is in flight or an ad is already held, so at most one
            // request is outstanding.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context,
                    AD_UNIT_ID,
                    request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            Log.d(LOG_TAG, "Ad was loaded.");
                            appOpenAd = ad;
                            isLoadingAd = false;
                            // The context is cast to Activity because callers here always pass
                            // one; if it is finishing, the loaded ad is kept in appOpenAd and not
                            // shown.
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                            // A fresh ad is shown as soon as it loads, so a show request made
                            // before any ad existed is carried out once the load completes.
                            showAdIfAvailable(
                                    (Activity) context,
                                    new OnShowAdCompleteListener() {
                                        @Override
                                        public void onShowAdComplete() {
                                        }
                                    });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d(LOG_TAG, loadAdError.getMessage());
                            // Clearing the flag lets a later showAdIfAvailable call start a new
                            // load.
                            isLoadingAd = false;
                        }
                    });
        }

        private boolean isAdAvailable() {
            return appOpenAd != null;
        }

        public void showAdIfAvailable(
                final Activity activity,
                final OnShowAdCompleteListener onShowAdCompleteListener) {
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            // With no ad, the listener is told at once that showing is done, and a load is started
            // whose onAdLoaded will show the ad itself.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            // The callback is attached before show() so that the dismiss and failure paths can
            // drop the used ad and request the next one.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Log.d(LOG_TAG, "Ad dismissed fullscreen content.");
                            // An AppOpenAd is shown once, so it is dropped here; isAdAvailable
                            // then returns false and loadAd fetches a new one.
                            appOpenAd = null;
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.d(LOG_TAG, adError.getMessage());
                            appOpenAd = null;
                            isShowingAd = false;
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            Log.d(LOG_TAG, "Ad showed fullscreen content.");
                        }
                    });
            // Set before show() so that a second call during display returns at the isShowingAd
            // check.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }



    /**
     * Callback that showAdIfAvailable invokes once the ad is dismissed, fails to show, or was not
     * available.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

}
