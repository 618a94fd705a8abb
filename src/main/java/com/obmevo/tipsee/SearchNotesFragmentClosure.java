/*
 * An InMobi interstitial listener that logs failed fetches and shows the interstitial as soon as
 * it finishes loading. It holds the SearchNotesFragment it was created for, which is passed to the
 * constructor.
 */
package com.obmevo.tipsee;

import android.util.Log;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

class SearchNotesFragmentClosure extends InterstitialAdEventListener {
    final SearchNotesFragment fragment;

    SearchNotesFragmentClosure(SearchNotesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onAdFetchFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        super.onAdFetchFailed(inMobiInterstitial, inMobiAdRequestStatus);
        Log.d("Inmobi Ad", "Cannot be shown!");
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
        Log.d("Inmobi Ad","Ad can now be shown!");
        inMobiInterstitial.show();
    }

}
