/*
 * Handles an interstitial ad's load result for an EntryFragment, logging when the fetch fails and
 * showing the ad once it loads.
 */
package com.obmevo.tipsee;

import android.util.Log;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

class EntryFragmentClosure2 extends InterstitialAdEventListener {
		
	final EntryFragment entryFragment;
	EntryFragmentClosure2(EntryFragment entryFragment){
		
		this.entryFragment=entryFragment;
	}
	
	@Override
	public void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
		super.onAdFetchFailed(ad, status);
		Log.d("Inmobi Ad", "Cannot be shown!");
	}
	
	@Override
	public void onAdLoadSucceeded(InMobiInterstitial interstitial, AdMetaInfo info) {
		Log.d("Inmobi Ad", "Ad can now be shown!");
		// The ad is shown inside the load callback, so it appears immediately with no further
		// trigger.
		interstitial.show();
	}

}
