/*
 * Stand-in for com.inmobi.ads.listeners.InterstitialAdEventListener (InMobi Android SDK): callbacks
 * of an InMobiInterstitial, all empty by default. The stand-in calls onAdFetchFailed and
 * onAdLoadFailed (no fill, after load()) and onAdDisplayFailed (after show()); only for an ad a test
 * filled does it call onAdLoadSucceeded, then onAdDisplayed, onRewardsUnlocked and onAdDismissed.
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public abstract class InterstitialAdEventListener {
    public void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
    }

    public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
    }

    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
    }

    public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
    }

    public void onAdDisplayFailed(InMobiInterstitial ad) {
    }

    public void onAdDismissed(InMobiInterstitial ad) {
    }

    public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
    }
}
