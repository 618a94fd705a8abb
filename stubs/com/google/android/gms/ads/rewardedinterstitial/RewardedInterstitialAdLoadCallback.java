/*
 * Stand-in for com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback (Google Mobile Ads SDK): load callback of
 * RewardedInterstitialAd; in this stand-in it only ever gets onAdFailedToLoad (no fill).
 */
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
