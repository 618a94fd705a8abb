/*
 * Interstitial ad listener that shows the ad as soon as loading succeeds, so display needs no
 * further call after the load callback; a failed fetch is passed to the base class and only
 * logged.
 */
package com.obmevo.tipsee;

import android.util.Log;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

class WeeklyIncomeClosure extends InterstitialAdEventListener{

    WeeklyIncomeClosure(WeeklyIncome weeklyIncome) {
		this.weeklyIncome = weeklyIncome;
	}
	private final WeeklyIncome weeklyIncome;
    
    @Override
    public void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus
			status) {
		super.onAdFetchFailed(ad, status);
    	Log.d("Inmobi Ad", "Cannot be shown!");
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo
			info) {
    	Log.d("Inmobi Ad", "Ad can now be shown!");
    	ad.show();
    }
}
