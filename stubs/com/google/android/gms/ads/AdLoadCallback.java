/*
 * Stand-in for com.google.android.gms.ads.AdLoadCallback (Google Mobile Ads SDK): told on the main
 * thread how a full-screen ad load ended. In this stand-in that is always onAdFailedToLoad (no fill).
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
